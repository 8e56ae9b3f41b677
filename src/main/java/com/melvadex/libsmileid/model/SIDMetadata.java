/*
 * Holds one user ID info object and one partner params object; a part counts as set once its
 * toString differs from the snapshot taken when it was built or last cleared.
 */
package com.melvadex.libsmileid.model;

import com.melvadex.libsmileid.utils.SIDLog;

public class SIDMetadata {
    private SIDUserIdInfo sidUserIdInfo;
    private PartnerParams partnerParams;

    public SIDMetadata() {
        try {
            sidUserIdInfo = new SIDUserIdInfo();
            partnerParams = new PartnerParams();
        } catch (Exception e) {
            e.printStackTrace();
            SIDLog.e("SIDMetadata", e.getMessage());
        }
    }

    /**
     * Takes each of the other instance's parts by reference, and only if it is set, so later edits
     * to it show up here too.
     */
    public void copy(SIDMetadata sidMetadata) {
        if (sidMetadata.partnerParams.isSet()) {
            this.partnerParams = sidMetadata.partnerParams;
        }

        if (sidMetadata.sidUserIdInfo.isSet()) {
            this.sidUserIdInfo = sidMetadata.sidUserIdInfo;
        }
    }

    public boolean hasValueSet() {
        return (partnerParams.isSet() || sidUserIdInfo.isSet());
    }

    public PartnerParams getPartnerParams() {
        return partnerParams;
    }

    public SIDUserIdInfo getSidUserIdInfo() {
        return sidUserIdInfo;
    }
}
