// Stand-in for the Branch SDK's BranchContentSchema (attribution service).
package io.branch.referral.util;

public enum BranchContentSchema {
  COMMERCE_PRODUCT
}
