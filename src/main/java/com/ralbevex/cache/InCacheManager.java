/*
 * Serves HTTP requests that clear a cache region or invalidate cache dependencies. On init it
 * copies every servlet init parameter into a Properties object and starts the cache named by the
 * cachename init parameter. GET and POST both go through _execute, which collects the request
 * parameters into a map, whether the body is multipart or not. It then looks up the cache named by
 * the request's cachename parameter and dispatches on the command parameter. For invalidate, reset
 * "true" clears one region; otherwise the comma-separated deps are invalidated, stamped with the
 * current time.
 */
package com.ralbevex.cache;

import com.ralbevex.cache.ehcache.CacheProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InCacheManager extends HttpServlet {

	public static final String COMMAND = "command";
	public static final String CACHE_NAME = "cachename";
	public static final String RESET = "reset";
	public static final String DEPS = "deps";
	public static final String REGION = "region";

	public static final String COMMAND_INVALIDATE = "invalidate";

	public static final String COMMAND_STATS = "stats";

	static final Log log = LogFactory
			.getLog("com.ralbevex.logging.cs.cache.ehcache");


	@Override
	public void init() throws ServletException {
		super.init();
		Properties props = new Properties();
		for (Enumeration names = getInitParameterNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			props.setProperty(name, getInitParameter(name));
		}
		// The cache is started with a null invalidation memory, so only the init parameters
		// configure it.
		CacheProvider.getCache(getInitParameter(CACHE_NAME)).start(null, props);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException {
		_execute(req ,res);
	}


	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException {
		_execute(req, res);
	}

	/**
	 * @param req
	 * @param res
	 */
	private void _execute(HttpServletRequest req, HttpServletResponse res) throws ServletException{
		Map<String, String> params = _getParams(req);
		String cmd = params.get(COMMAND);
		String cacheName = params.get(CACHE_NAME);
		// A missing or empty cachename rejects the request before any cache lookup happens.
		if (null==cacheName || cacheName.length()==0)
            throw new ServletException("cachename is not specified, cache invalidation cannot proceed.");
        else {
            ObjectCache cache = CacheProvider.getCache(cacheName);
            if (null==cache)
                throw new ServletException("No cache by name "+cacheName+" found.");
            else
            if (COMMAND_INVALIDATE.equals(cmd))
                _doInvalidate(params, cache);
            else
            if (COMMAND_STATS.equals(cmd))
                {
                    // stats command currently does nothing
                }

        }
    }


	/**
	 * @param params request parameters
	 * @param cache the cache to invalidate
	 */
	private void _doInvalidate(Map<String, String> params, final ObjectCache cache) throws ServletException {
		// Only the exact lowercase string "true" selects a reset; "TRUE", any other value or no
		// value at all goes down the dependency branch instead.
		boolean isReset = "true".equals(params.get(RESET));
		String deps = params.get(DEPS);
		String region = params.get(REGION);
		if (isReset)
        {
            // A missing or unknown region is only logged as a warning, so the request still
            // completes normally.
            if (null==region || !cache.getRegions().contains(region))
                log.warn("Invalid region "+region);
            else
            {
                cache.clear(region);
            }
        }
		else
        {
            // Without a deps parameter, the cache is sent an empty dependency list.
            InvalidationData invData = _getInvalidationDataFromDeps(deps);
            cache.invalidateDependencies(invData);
        }
	}




	/**
	 * @param deps
	 * @return
	 */
	private InvalidationData _getInvalidationDataFromDeps(String deps) {
		// The split keeps surrounding whitespace, so "a, b" yields "a" and " b". String.split
		// drops trailing empty strings, so "a,b," yields just "a" and "b".
		List<String> depList = null==deps || deps.length()==0 ?
				Collections.<String>emptyList() :
				Arrays.asList(deps.split(","));
		// The timestamp is taken at the moment the request is handled, not when the dependencies
		// changed.
		return new InvalidationData(depList, System.currentTimeMillis());
	}


	/**
	 * @param req
	 * @return
	 */
	private Map<String, String> _getParams(HttpServletRequest req) throws ServletException {
		Map<String, String> ret = new HashMap<String, String>();
		// Multipart bodies are parsed with commons-fileupload; only form fields are kept, and
		// uploaded file items are ignored.
		if (ServletFileUpload.isMultipartContent(req))
        {
            FileItemFactory factory = new DiskFileItemFactory();
            ServletFileUpload upload = new ServletFileUpload(factory);
            List<FileItem> items = null;
            int x=0;
            try
            {
                items = upload.parseRequest(req);
            }
            catch (FileUploadException e)
            {
               throw new ServletException(e);
            }
            while (null!=items && x<items.size())
            {
                FileItem item = items.get(x);
                if (item.isFormField())
                {
                    ret.put(item.getFieldName(), item.getString());
                }
                x++;
            }
            // Container request parameters, such as those in the query string, are copied after
            // the form fields. A name present in both therefore ends up with the getParameter
            // value.
            Enumeration paramNames = req.getParameterNames();
            while (paramNames.hasMoreElements())
            {
                String paramName = (String) paramNames.nextElement();
                ret.put(paramName, req.getParameter(paramName));
            }
        }
		else
        {
            // For non-multipart requests each parameter keeps only its first value, so
            // command=a&command=b gives "a"; an empty value array maps to null.
            Map<String, Object[]> paramMap = req.getParameterMap();
            for (String key : paramMap.keySet())
            {
                Object[] array = paramMap.get(key);
                String value = null==array ? null :
                        (array.length>0 ? array[0].toString() : null);
                ret.put(key, value);
            }
        }
		return ret;
	}

}
