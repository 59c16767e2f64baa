package com.ralbevex.cache.ehcache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class BuildBase {

    private static final String STATUS_ALPHA = "Alpha";
    private static final String STATUS_BETA = "Beta";
    private static final String STATUS_RELEASE = "GA";
    private static final String STATUS_PATCH = "Patch";
    private static final String STATUS_DEVELOPMENT = "Dev";

    public static final String VERSION_NUMBER = "11.1.1.8.0";
    public static final String VERSION_STATUS = STATUS_RELEASE;

    private static final boolean isBeta = false;

    public static final boolean isBeta() {
        return BuildBase.STATUS_BETA.equals(BuildBase.VERSION_STATUS);
    }

    /**
     * Shared by all subclasses: a second instance of the same subclass overwrites the earlier
     * entry, because the key is the class name; Hashtable synchronizes each put and read.
     */
    private static final Map<String, String> m_mBuild = new Hashtable<String, String>();

    //Copyright variables
    private static final String COMPANY_ORACLE = "Oracle";
    private static final String ORACLE_AFFILIATE = " and/or its affiliates.";
    public static final int COMPANY_YEAR = 2014;
    public static final String PRODUCT_NAME = "WebCenter Sites 11gR1";
    public static final String PRODUCT = COMPANY_ORACLE + ' ' + PRODUCT_NAME + ' ' + '(' + VERSION_NUMBER + ')' +'\n'
            + Copyright.getString(1998);


    public static class Copyright {

        private static class Owner {
            private Owner(int year, String company) {
                this.year = year;
                this.company = company;
            }

            private final String company;
            private final int year;
        }

        /**
         * List order matters: getOwners keeps companies in first-seen order, and getYearsForOwner
         * lists years in this order.
         */
        private final static List<Owner> copyrightOwners;

        static {

            List<Owner>  owners = new ArrayList<Owner>();
            owners.add(new Owner(2011, COMPANY_ORACLE + ORACLE_AFFILIATE));
            owners.add(new Owner(COMPANY_YEAR, COMPANY_ORACLE + ORACLE_AFFILIATE));

            copyrightOwners = Collections.unmodifiableList(owners);

        }

        private static final String COPYRIGHT = "Copyright (c)";
        private static final String ALL_RIGHTS_RESERVED = "All Rights Reserved";

        private Copyright(){}

        /**
         * Produces one line per owner, each ending in a newline, and an empty string when every
         * owner year is earlier than yearCreated; for example, with owner years 10 and 20 for one
         * company and yearCreated 15, a single line with the years "20" is built.
         */
        public static final String getString(int yearCreated ){
            StringBuilder result =  new StringBuilder();
            String[] owners = getOwners(yearCreated);
            for(String owner : owners){
                result.append(COPYRIGHT);
                result.append(' ');
                result.append(getYearsForOwner(yearCreated, owner));
                result.append(' ');
                result.append(owner);
                result.append(' ');
                result.append(ALL_RIGHTS_RESERVED);
                result.append('.');
                result.append('\n');
            }
            return result.toString();
        }

        private static final String getYearsForOwner(int firstYear, String company){
            StringBuilder bf = new StringBuilder();
            for(Owner co : copyrightOwners){
                // Years before firstYear are dropped and commas go only between the kept years, so
                // years 10, 20 and 30 with firstYear 15 give "20,30".
                if(company.equals(co.company) && co.year >= firstYear){
                    if(bf.length() > 0)
                        bf.append(",");
                    bf.append(co.year);
                }
            }
            return bf.toString();
        }

        private static final String[] getOwners(int year){
            ArrayList<String> result = new ArrayList<String>();
            for(Owner co : copyrightOwners){
                // The contains check keeps each company only once, even when it is listed under
                // several years.
                if(year <= co.year && !result.contains(co.company))
                    result.add(co.company);
            }
            return result.toArray(new String[result.size()]);
        }

    }


    /***
     * Builds the version of a component and registers it under the
     * class name of this build object.
     *
     * @param iYear
     * @param sComponent
     * @param sBuild
     */
    protected BuildBase(int iYear, String sComponent, String sBuild) {
        m_sVersion = version(iYear, sComponent, sBuild);
        // The version is registered only after m_sVersion is set, and getClass gives the runtime
        // subclass, so each subclass gets its own key.
        m_mBuild.put(getClass().getName(), m_sVersion);
    }

    /***
     * Builds the version from name, version, status and build data and
     * registers it under the class name of this build object.
     *
     * @param iYear
     * @param sName
     * @param sVersion
     * @param sStatus
     * @param sBuild
     */
    protected BuildBase(int iYear, String sName, String sVersion, String sStatus, String sBuild) {
        m_sVersion = version(iYear, sName, sVersion, sStatus, sBuild);
        m_mBuild.put(getClass().getName(), m_sVersion);
    }

    /**
     * Copies the values into a new list so that callers cannot change the shared map; the order
     * follows Hashtable iteration, which is unspecified.
     */
    public static final Collection getVersions() {
        Collection<String> result = new ArrayList<String>();
        for (String s : m_mBuild.values()) {
            result.add(s);
        }
        return result;
    }

    public final String version() {
        return m_sVersion;
    }

    private final String m_sVersion;

    /***
     * Formats the product header, the copyright and the component build line.
     *
     * @param iYear
     * @param sComponent
     * @param sBuild
     * @return
     */
    public static final String version(int iYear, String sComponent, String sBuild) {
        StringBuilder oStringBuffer = new StringBuilder();

        oStringBuffer.append(COMPANY_ORACLE).append(' ');
        oStringBuffer.append(PRODUCT_NAME).append(' ');
        oStringBuffer.append(VERSION_NUMBER).append('\n');
        oStringBuffer.append(Copyright.getString(iYear)).append('\n');
        oStringBuffer.append(sComponent).append(' ');

        /***
         * The build date and number.
         */
        oStringBuffer.append(sBuild).append('\n');

        return (oStringBuffer.toString());
    }

    /***
     * Formats the version with the component made of name, version and status.
     *
     * @param sName       the product name
     * @param sVersion    the product version
     * @param sStatus     the version status
     * @param sBuild
     * @return
     */
    public static final String version(int iYear, String sName, String sVersion, String sStatus, String sBuild) {
        // The component is the three parts joined by spaces: name "N", version "1.0" and status
        // "GA" become "N 1.0 GA".
        return version(iYear, sName + ' ' + sVersion + ' ' + sStatus, sBuild);
    }
}
