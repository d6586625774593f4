// Stand-in for the Transsion push SDK's IClientIdListener (push service).
package com.transsion.push;

public interface IClientIdListener {
  void onSuccess(String clientId);

  void onFail(String error);
}
