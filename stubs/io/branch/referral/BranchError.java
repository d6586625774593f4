// Stand-in for the Branch SDK's BranchError (attribution service).
package io.branch.referral;

public class BranchError {
}
