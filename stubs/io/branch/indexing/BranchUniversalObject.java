// Stand-in for the Branch SDK's BranchUniversalObject (attribution service).
package io.branch.indexing;

import io.branch.referral.util.ContentMetadata;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Unlike Branch's object, which is no Map, fields live as entries.
 */
public class BranchUniversalObject extends LinkedHashMap<String, Object> {
  private final List<String> keywords = new ArrayList<>();

  public BranchUniversalObject setTitle(String title) {
    put("title", title);
    return this;
  }

  public BranchUniversalObject setContentMetadata(ContentMetadata metadata) {
    put("metadata", metadata);
    return this;
  }

  public BranchUniversalObject addKeyWord(String keyword) {
    keywords.add(keyword);
    put("keywords", keywords);
    return this;
  }
}
