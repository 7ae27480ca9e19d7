/*
 * Holds one display configuration as plain string fields plus a list of nested Equity entries,
 * each with a description, icon, redirect URL and title; a nested Redirect wraps a single redirect
 * string. Values enter only through the setters, and nothing is checked or defaulted, so every
 * getter returns null until its matching setter has run.
 */
package org.cocos2dx.javascript.bean;

import java.util.List;

public class Deductions {

    private String agreement;
    private String agreementTitle;
    private String agreementUrl;
    private String bottomShow;
    private String bottomTitle;
    private String ryInit;
    private String topTitle;
    /**
     * Stays null until setEquity is called; the setter stores the caller's list itself, so later
     * changes to that list show through getEquity.
     */
    private List<Equity> equity;

    public String getAgreement() {
        return agreement;
    }

    public String getAgreementTitle() {
        return agreementTitle;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public String getBottomShow() {
        return bottomShow;
    }

    public String getBottomTitle() {
        return bottomTitle;
    }

    public List<Equity> getEquity() {
        return equity;
    }

    public String getRyInit() {
        return ryInit;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public void setAgreementTitle(String agreementTitle) {
        this.agreementTitle = agreementTitle;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public void setBottomShow(String bottomShow) {
        this.bottomShow = bottomShow;
    }

    public void setBottomTitle(String bottomTitle) {
        this.bottomTitle = bottomTitle;
    }

    public void setEquity(List<Equity> equity) {
        this.equity = equity;
    }

    public void setRyInit(String ryInit) {
        this.ryInit = ryInit;
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
    }

    /**
     * A non-static inner class, so each Redirect instance can only be created through an enclosing
     * Deductions instance.
     */
    public class Redirect {
        private String redirect;

        public String getRedirect() {
            return redirect;
        }

        public void setRedirect(String redirect) {
            this.redirect = redirect;
        }
    }


    /**
     * Also a non-static inner class: every Equity is tied to an enclosing Deductions and cannot be
     * constructed on its own.
     */
    public class Equity {

        private String des;
        private String icon;
        private String redirectUrl;
        private String title;

        public String getDes() {
            return des;
        }

        public String getIcon() {
            return icon;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

}
