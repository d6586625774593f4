// Stand-in for the Branch SDK's ContentMetadata (attribution service).
package io.branch.referral.util;

import java.util.LinkedHashMap;

/**
 * Unlike Branch's class, which is no Map, keeps values as entries.
 */
public class ContentMetadata extends LinkedHashMap<String, Object> {
  public enum CONDITION {
    EXCELLENT
  }

  public ContentMetadata setProductCategory(ProductCategory category) {
    put("product_category", category.name());
    return this;
  }

  public ContentMetadata setProductCondition(CONDITION condition) {
    put("condition", condition.name());
    return this;
  }

  public ContentMetadata setContentSchema(BranchContentSchema schema) {
    put("content_schema", schema.name());
    return this;
  }
}
