// Stand-in for the Branch SDK's CurrencyType (attribution service).
package io.branch.referral.util;

public enum CurrencyType {
  USD
}
