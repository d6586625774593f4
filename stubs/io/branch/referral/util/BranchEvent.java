// Stand-in for the Branch SDK's BranchEvent (attribution service): logEvent logs the event it built.
package io.branch.referral.util;

import android.content.Context;
import android.util.Log;

import io.branch.indexing.BranchUniversalObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BranchEvent {
  private final Map<String, Object> event = new LinkedHashMap<>();
  private final Map<String, Object> customData = new LinkedHashMap<>();
  private final List<BranchUniversalObject> contentItems = new ArrayList<>();

  public BranchEvent(String eventName) {
    event.put("name", eventName);
  }

  public BranchEvent(BRANCH_STANDARD_EVENT standardEvent) {
    this(standardEvent.name());
  }

  public BranchEvent setCustomerEventAlias(String alias) {
    event.put("customer_event_alias", alias);
    return this;
  }

  public BranchEvent setTransactionID(String transactionID) {
    event.put("transaction_id", transactionID);
    return this;
  }

  public BranchEvent setDescription(String description) {
    event.put("description", description);
    return this;
  }

  public BranchEvent setSearchQuery(String searchQuery) {
    event.put("search_query", searchQuery);
    return this;
  }

  public BranchEvent setRevenue(double revenue) {
    event.put("revenue", revenue);
    return this;
  }

  public BranchEvent setCurrency(CurrencyType currency) {
    event.put("currency", currency.name());
    return this;
  }

  public BranchEvent addCustomDataProperty(String key, String value) {
    customData.put(key, value);
    event.put("custom_data", customData);
    return this;
  }

  public BranchEvent addContentItems(BranchUniversalObject... items) {
    contentItems.addAll(Arrays.asList(items));
    event.put("content_items", contentItems);
    return this;
  }

  /**
   * Only writes the built event to the log and always returns true, where Branch's logEvent sends
   * it to Branch's servers.
   */
  public boolean logEvent(Context context) {
    Log.i("BranchSDK", "logEvent " + new JSONObject(event));
    return true;
  }
}
