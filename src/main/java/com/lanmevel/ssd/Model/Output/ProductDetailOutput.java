/*
 * Describes one product response on top of BaseTowOutput's fields: whether applying is allowed, a
 * refusal reason with detail text, the ProductDetailBean under loan, and a url string.
 */
package com.lanmevel.ssd.Model.Output;

import com.lanmevel.ssd.Model.ProductDetailBean;

public class ProductDetailOutput extends BaseTowOutput {

    /**
     * A primitive boolean, so a response that never sets it reads false; refuseReason and
     * reasonDetail are separate strings, and nothing here ties them to this flag.
     */
    private boolean canApply;
    private String refuseReason;
    private String reasonDetail;
    private ProductDetailBean loan;
    private String url;

    public boolean isCanApply() {
        return canApply;
    }

    public void setCanApply(boolean canApply) {
        this.canApply = canApply;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public String getReasonDetail() {
        return reasonDetail;
    }

    public void setReasonDetail(String reasonDetail) {
        this.reasonDetail = reasonDetail;
    }

    public ProductDetailBean getLoan() {
        return loan;
    }

    public void setLoan(ProductDetailBean loan) {
        this.loan = loan;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
