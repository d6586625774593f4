// Stand-in for the Branch SDK's ProductCategory (attribution service).
package io.branch.referral.util;

public enum ProductCategory {
  APPAREL_AND_ACCESSORIES
}
