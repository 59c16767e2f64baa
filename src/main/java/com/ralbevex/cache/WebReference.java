/*
 * Holds the stored outcome of looking up a request URL within a web root: the HTTP status, the
 * resolved or redirect target, and the asset, field, pattern, template and device data that go
 * with it. Callers fill it through setters and read it back through getters. The status checks
 * look only at the numeric httpstatus value, so setting the status alone decides whether an
 * instance counts as a redirect or a not-found. Equality and hashing cover the same set of fields,
 * so instances can act as keys in hashed collections as long as those fields are not changed while
 * stored.
 */
package com.ralbevex.cache;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB uses this annotation to marshal an instance as a top-level element named WebReference.
 */
@XmlRootElement(name = "WebReference")
/**
 * The Result, redirect or 404 of a request URL.
 * 
 */
public final class WebReference implements Serializable {

    /**
     * the webroot or deployment from which this webreference originated.
     */
    private String webRoot;
    /**
     * Read by isPermanentRedirect, isTemporaryRedirect, isNotFound and isRedirect; as a primitive
     * it holds 0 on an instance whose status was never set, and then all four return false.
     */
    private int httpstatus;
    
    /**
     * Neither this field nor fieldIndex takes part in equals or hashCode, so two instances that
     * differ only in these compare equal and hash alike.
     */
    private String webreferenceURL;
    private String  resolvedURL;
    private String assetid;
    private String assettype;
    private String field;
    private String fieldIndex;
    private long patternid;
    private boolean isDefault;
    private String devicegroup;
    private String template;
    private String wrapper;
    private String params;
    private Date modifieddate;
    private Date createddate;
    private String redirectURL;
    private String redirectWebRoot;



    public String getWebreferenceURL() {
        return webreferenceURL;
    }

    public void setWebreferenceURL(String webreferenceURL) {
        this.webreferenceURL = webreferenceURL;
    }

    public int getHttpstatus() {
        return httpstatus;
    }

    public void setHttpstatus(int httpstatus) {
        this.httpstatus = httpstatus;
    }

    public String getResolvedURL() {
        return resolvedURL;
    }


    /**
     * Stores the given value as resolvedURL despite the parameter name.
     */
    public void setResolvedURL(String referenceURL) {
        this.resolvedURL = referenceURL;
    }

    /**
     * Only the exact code 301 counts, so other 3xx codes such as 307 or 308 make this false.
     */
    public boolean isPermanentRedirect() {
        return httpstatus == 301;
    }

    public boolean isTemporaryRedirect() {
        return httpstatus == 302;
    }

    public boolean isNotFound() {
        return httpstatus == 404;
    }

    /**
     * For status 302, isPermanentRedirect is false and isTemporaryRedirect is true, so this
     * returns true; for 404 both are false, and so is this.
     */
    public boolean isRedirect() {
        return isPermanentRedirect() || isTemporaryRedirect();
    }


    /**
     * Null fields print as the text null, giving "null  status: 0  host: null" for a freshly built
     * instance.
     */
    public String toString() {
        return resolvedURL + "  status: " + httpstatus + "  host: " + webRoot;
    }

    public String getAssetid() {
        return assetid;
    }

    public void setAssetid(String assetid) {
        this.assetid = assetid;
    }

    public String getAssettype() {
        return assettype;
    }

    public void setAssettype(String assettype) {
        this.assettype = assettype;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public long getPatternid() {
        return patternid;
    }

    public void setPatternid(long patternid) {
        this.patternid = patternid;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public String getDevicegroup() {
        return devicegroup;
    }

    public void setDevicegroup(String devicegroup) {
        this.devicegroup = devicegroup;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getWrapper() {
        return wrapper;
    }

    public void setWrapper(String wrapper) {
        this.wrapper = wrapper;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public Date getModifieddate() {
        return modifieddate;
    }

    public void setModifieddate(Date modifieddate) {
        this.modifieddate = modifieddate;
    }

    /**
     * Compares class with getClass rather than instanceof, then field by field, returning false at
     * the first difference.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WebReference that = (WebReference) o;

        // The primitive fields are compared first; each reference field below treats two nulls as
        // equal and a null against a non-null as unequal.
        if (httpstatus != that.httpstatus) return false;
        if (isDefault != that.isDefault) return false;
        if (patternid != that.patternid) return false;
        if (assetid != null ? !assetid.equals(that.assetid) : that.assetid != null) return false;
        if (assettype != null ? !assettype.equals(that.assettype) : that.assettype != null) return false;
        if (field != null ? !field.equals(that.field) : that.field != null) return false;
        if (webRoot != null ? !webRoot.equals(that.webRoot) : that.webRoot != null) return false;
        if (modifieddate != null ? !modifieddate.equals(that.modifieddate) : that.modifieddate != null) return false;
        if (params != null ? !params.equals(that.params) : that.params != null) return false;
        if (resolvedURL != null ? !resolvedURL.equals(that.resolvedURL) : that.resolvedURL != null) return false;
        if (template != null ? !template.equals(that.template) : that.template != null) return false;
        if (wrapper != null ? !wrapper.equals(that.wrapper) : that.wrapper != null) return false;
        if (createddate != null ? !createddate.equals(that.createddate) : that.createddate != null) return false;
        if (devicegroup != null ? !devicegroup.equals(that.devicegroup) : that.devicegroup != null) return false;
        if (redirectURL != null ? !redirectURL.equals(that.redirectURL) : that.redirectURL != null) return false;
        if (redirectWebRoot != null ? !redirectWebRoot.equals(that.redirectWebRoot) : that.redirectWebRoot != null)
            return false;

        return true;
    }

    /**
     * Folds the same fields that equals compares, in a fixed order, multiplying the running value
     * by 31 before adding each field's hash, so equal instances always hash alike; int overflow
     * simply wraps. Any field added to equals needs a matching step here, or equal instances could
     * land in different hash buckets.
     */
    public int hashCode() {
        int result = webRoot != null ? webRoot.hashCode() : 0;
        result = 31 * result + httpstatus;
        result = 31 * result + (resolvedURL != null ? resolvedURL.hashCode() : 0);
        result = 31 * result + (assetid != null ? assetid.hashCode() : 0);
        result = 31 * result + (assettype != null ? assettype.hashCode() : 0);
        result = 31 * result + (field != null ? field.hashCode() : 0);
        // Folds the 64-bit id into 32 bits by XOR-ing its high half into its low half; for
        // patternid = 2^32 + 5 the halves are 1 and 5, giving 4.
        result = 31 * result + (int) (patternid ^ (patternid >>> 32));
        // Maps the flag to 1 or 0 so it can join the running sum.
        result = 31 * result + (isDefault ? 1 : 0);
        result = 31 * result + (template != null ? template.hashCode() : 0);
        result = 31 * result + (wrapper != null ? wrapper.hashCode() : 0);
        result = 31 * result + (params != null ? params.hashCode() : 0);
        result = 31 * result + (modifieddate != null ? modifieddate.hashCode() : 0);
        result = 31 * result + (createddate != null ? createddate.hashCode() : 0);
        result = 31 * result + (devicegroup != null ? devicegroup.hashCode() : 0);
        result = 31 * result + (redirectURL != null ? redirectURL.hashCode() : 0);
        result = 31 * result + (redirectWebRoot != null ? redirectWebRoot.hashCode() : 0);
        return result;
    }

    /**
     * createddate is part of equals and hashCode, so changing it on an instance already held as a
     * hash key leaves that entry unreachable by lookup.
     */
    public void setCreateddate(Date createddate) {
        this.createddate = createddate;
    }

    public Date getCreateddate() {
        return createddate;
    }

    public String getFieldIndex() {
        return fieldIndex;
    }

    public void setFieldIndex(String fieldIndex) {
        this.fieldIndex = fieldIndex;
    }

    public String getWebRoot() {
        return webRoot;
    }

    public void setWebRoot(String webRoot) {
        this.webRoot = webRoot;
    }

    public String getRedirectURL() {

        return redirectURL;
    }

    /**
     * The redirect target and its web root both count toward equality, so the same resolved URL
     * with different redirect targets gives unequal instances.
     */
    public void setRedirectURL(String redirectURL) {
        this.redirectURL = redirectURL;
    }

    public String getRedirectWebRoot() {
        return redirectWebRoot;
    }

    public void setRedirectWebRoot(String redirectWebRoot) {
        this.redirectWebRoot = redirectWebRoot;
    }
}
