// Stand-in for the Transsion push SDK's PushNotification (push service).
package com.transsion.push.bean;

public class PushNotification {
  public int type;
  public int smallIcon;
  public boolean showDefaultLargeIcon;

  public static class Builder {
    private final PushNotification notification = new PushNotification();

    public Builder setType(int type) {
      notification.type = type;
      return this;
    }

    public Builder setSmallIcon(int smallIcon) {
      notification.smallIcon = smallIcon;
      return this;
    }

    public Builder setShowDefaultLargeIcon(boolean show) {
      notification.showDefaultLargeIcon = show;
      return this;
    }

    public PushNotification build() {
      return notification;
    }
  }
}
