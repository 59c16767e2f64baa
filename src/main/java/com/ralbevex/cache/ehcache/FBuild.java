package com.ralbevex.cache.ehcache;

public class FBuild extends BuildBase
{

    /**
     * "BuildBase.VERSION_STATUS" is the current version status. Possible values
     * are: Alpha, Beta, GA, Patch and Dev.
     */

    // Holds the version data.
    private static final String m_sBuild = "Build Date: " + "2014-01-29 16:05:33" + " Number: " + "407" + " Revision: " + "161731";

    /***
     * Creates the build version of this jar.
     */
    public FBuild()
    {
        super(1998, "Oracle WebCenter Sites", "11.1.1.8.0", "GA", m_sBuild);
    }

    /***
     * Returns the unified product version with the given component added to
     * it, or the version of this jar when no component is given.
     * 
     * @param sComponent
     *            The Component which is requesting passthru.
     * @return the formatted version string
     */
    public static final String getVersion(String sComponent)
    {
        // is the component name valid?
        String result;
        if (sComponent != null)
        {
            result = version(2005, sComponent, "11.1.1.8.0", "GA", m_sBuild);
        }
        else
        {
            result = new FBuild().version();
        }
        return result;
    }

    /***
     * Prints the version of this jar.
     * 
     * @param args
     *            Are ignored.
     */
    public static void main(String[] args)
    {
        /***
         * Create a temporary object to access its version tag.
         */
        System.out.println(new FBuild().version());

    }

}
