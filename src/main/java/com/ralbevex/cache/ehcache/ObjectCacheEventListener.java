package com.ralbevex.cache.ehcache;

import com.ralbevex.cache.Cacheable;
import com.ralbevex.cache.InvalidationData;
import com.ralbevex.cache.ObjectCache;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.event.CacheEventListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This implements EHCache's {@link CacheEventListener}. Cloning is not supported; we throw a
 * {@link CloneNotSupportedException}.
 * 
 * This processes removed {@link net.sf.ehcache.Element}s with an Object key 
 * instanceof {@link InvalidationNotification}, {@link PropagateRegionNotification},
 * {@link PropagateCacheableNotification} or {@link PropagateMarkerNotification}.
 * Notifications coming from this instance are ignored.
 * 
 * Batches are bounded by START and END {@link PropagateMarkerNotification}s. An atomic counter keeps
 * the number of running batches: a START marker increments it, an END marker decrements it.
 * While batches are running, received invalidations are also queued; when the counter drops to zero,
 * all queued invalidations are re-processed and removed from the queue.
 * 
 */
public class ObjectCacheEventListener implements CacheEventListener {

   /**
    * Static, so the batch counter and queue are shared by every listener instance in the class
    * loader.
    */
   private static AtomicInteger numOfRunningBatches = new AtomicInteger(0);
    
   private static ConcurrentLinkedQueue<InvalidationData> invalidationQueue = new ConcurrentLinkedQueue<InvalidationData>();
   
   private static Log log = LogFactory.getLog(Constants.LOG_NOTIFICATION);
   
   /**
    * Only removals carry notifications. Each notification type is tested independently against the
    * element key.
    */
   public void notifyElementRemoved(Ehcache ehcache, Element element) throws CacheException {

       Object notificationObj = element.getKey();
       if (notificationObj instanceof InvalidationNotification) {
           InvalidationNotification notification = (InvalidationNotification) notificationObj;
           if (!Constants.INSTANCE_KEY.equals(notification.getKey())) { // Ignore notifies from self
               
               if (log.isDebugEnabled()) log.debug("Invalidation notification received " + notification);
               
               InvalidationData invalData = notification.getInvalidationData();
               // The propagation time is set on receipt and overwrites any time carried in the
               // notification.
               invalData.setTime(System.currentTimeMillis()); //set current propagation time for this field

               // findCache does not create a cache, so an invalidation for a cache absent on this
               // node is dropped here.
               EhCacheObjectCache theCache = (EhCacheObjectCache) CacheProvider.findCache(notification.getCacheName());
               if (theCache != null) {
                   theCache.invalidateDependencies(invalData, true); // is prop
               }
               
               // While any batch runs, the invalidation is applied now and also queued to be
               // applied again when the counter returns to zero.
               if (numOfRunningBatches.intValue() > 0) {// a batch is running; queue it to redo once all batches have ended
                   if (log.isDebugEnabled()) log.debug("Running batched propagation detected; adding the invalidation data to queue. " + invalData);
                   invalidationQueue.offer(invalData);
               }
           }
       }
      
       if (notificationObj instanceof PropagateRegionNotification) {
           PropagateRegionNotification notification = (PropagateRegionNotification) notificationObj;
           if (!Constants.INSTANCE_KEY.equals(notification.getInstanceKey())) {//Ignore notifies from self
               // Looked up by the cache manager's name through getCache, which creates the cache
               // if it is absent.
               ObjectCache theCache = CacheProvider.getCache(ehcache.getCacheManager().getName());
               if (null != theCache ) {  theCache.removeRegionPropagated(notification.getRegion()); }
           }
       }
       
        if (notificationObj instanceof PropagateCacheableNotification) {
           PropagateCacheableNotification notification = (PropagateCacheableNotification) notificationObj;
           if (!Constants.INSTANCE_KEY.equals(notification.getInstanceKey())) {// Ignore notifies from self
               
               if (log.isDebugEnabled()) log.debug("Propagate notification received, this will be added to cache. " + notification);
               
               ObjectCache theCache = CacheProvider.findCache(notification.getCacheName());
               // This returns from the whole method, so no later type check runs for this element.
               if (null == theCache) return; // no such cache on this node
               Cacheable newObj = notification.getCacheable();
               Cacheable oldObj = theCache.get(notification.getRegion(), notification.getCacheKey()); 
               boolean overwriteExisting = notification.isOverwriteExisting();
               // An existing entry is kept unless the notification asks for an overwrite.
               if (overwriteExisting || null == oldObj) {
                   theCache.put(notification.getRegion(), notification.getCacheKey(), newObj );
               } 
               
           }
	    }
       
        if (notificationObj instanceof PropagateMarkerNotification) {
            PropagateMarkerNotification notification = (PropagateMarkerNotification) notificationObj;
            if (!Constants.INSTANCE_KEY.equals(notification.getInstanceKey())) {

                if (log.isDebugEnabled()) {
                    int type = notification.getType();
                    // Any type other than 0 is logged as END.
                    log.debug("Propagate marker notification received for " + (type == 0 ? "START" : "END"));
                }
   
                // type 0 marks the start of a batch, type 1 its end
                if (notification.getType() == 0) {
                    int curNum = numOfRunningBatches.incrementAndGet();
                    if (log.isDebugEnabled()) log.debug("Incrementing the number of running batches counter; current value=" + curNum );
                } else if (notification.getType() == 1) {
                    Iterator<InvalidationData> invalDataItr = invalidationQueue.iterator();
                    // Types other than 0 and 1 change nothing. An END without a matching START
                    // drives the counter below zero, and the queue then waits until it climbs back
                    // to zero.
                    int curValue = numOfRunningBatches.decrementAndGet();
                    if (log.isDebugEnabled()) log.debug("Decrementing the number of running batches counter; current value=" + curValue);
                    if (0 == curValue) {
                        //process queued invalidations
                        while(invalDataItr.hasNext()) {
                            InvalidationData invalData = invalDataItr.next();
                            if (log.isDebugEnabled()) log.debug("Redoing invalidation for " + invalData);
                            invalData.setTime(System.currentTimeMillis());
                            // Every queued item is applied to the cache named by this END marker,
                            // not by its original notification.
                            EhCacheObjectCache theCache = (EhCacheObjectCache) CacheProvider.findCache(notification.getCacheName());
                            if (null != theCache) theCache.invalidateDependencies(invalData, true);                                
                            // The queue iterator is weakly consistent, so items added during the
                            // drain may or may not be processed in this pass.
                            invalidationQueue.remove(invalData);
                        }
                        
                        
                    }
                }
            }
        } 
   
   }

   public void notifyElementPut(Ehcache ehcache, Element element) throws CacheException {
     //Nothing to do for puts
   }

   public void notifyElementUpdated(Ehcache ehcache, Element element) throws CacheException {
       //Nothing to do for updates
   }

   public void notifyElementExpired(Ehcache ehcache, Element element) {
//      Nothing to do for elements that are expired.
   }

   public void notifyElementEvicted(Ehcache ehcache, Element element) {
//      Nothing to do for elements that are evicted.   
    }

   public void notifyRemoveAll(Ehcache ehcache) {
     //Nothing to do for remove all
   }

   public void dispose() {
	   //Nothing to do for disposing
	   
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      // Cloning is always refused.
      throw new CloneNotSupportedException();
   }
   
}
