// Stand-in for the Branch SDK's BRANCH_STANDARD_EVENT (attribution service).
package io.branch.referral.util;

public enum BRANCH_STANDARD_EVENT {
  SEARCH, INITIATE_PURCHASE, COMPLETE_REGISTRATION
}
