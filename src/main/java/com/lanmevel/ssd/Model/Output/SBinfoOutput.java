/*
 * Answer with an account id, a brief kept as unparsed text and an update time as a string; all
 * read-only.
 */
package com.lanmevel.ssd.Model.Output;

public class SBinfoOutput extends BaseTowOutput {

    private String accountId;
    /**
     * The SheBaoBrief as a JSON text.
     */
    private String brief;
    private String updateTime;

    public String getAccountId() {
        return accountId;
    }

    public String getBrief() {
        return brief;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
