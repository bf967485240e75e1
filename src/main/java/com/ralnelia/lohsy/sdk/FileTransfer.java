/*
 * Downloads URLs into app storage on worker threads, names each finished file after its MD5
 * digest, and fetches ads through AasClient on worker threads of their own. download and requestAd
 * start one thread per URL or placement and keep it in downloadTasks or adTasks, which stops a
 * second start for the same key. When a thread finishes it leaves its map and posts itself to
 * PTController as a slot message. PTController is expected to hand that message back to
 * slotHandled, which reads the thread's result fields and calls the listener. getFile turns a set
 * of bit flags into a directory choice.
 */
package com.ralnelia.lohsy.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.ralnelia.lohsy.sdk.aas.AasClient;
import com.ralnelia.lohsy.sdk.aas.AdInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads files into internal or external app storage on background threads
 * and reports download and ad results back through slot messages.
 */
public final class FileTransfer implements PTConstants, SlotHandler
{
    /**
     * One thread per download URL. download fills the fields before start, and slotHandled reads
     * them after run posts the task. On failure resultFile stays null and md5 stays empty.
     */
    private final class DownloadTask extends Thread
    {
        /**
         * Taken from nextTaskId under the downloadTasks lock, so no two tasks of one FileTransfer
         * share an id until the counter wraps.
         */
        private int id;
        private Context context;
        private String url = "";
        private int storageFlags;
        private DownloadListener listener;
        
        private File resultFile;
        private String md5 = "";
        
        @Override
        public final void run()
        {
            final PTController controller = PTController.instance();
            
            try
            {
                // The URL is kept as the map key, so the task takes out of downloadTasks exactly
                // the entry that download put in.
                final String key = url;
                final InputStream inputStream = MOUtil.openInputStream(new URL(key), "GET", "");
                
                if (null != inputStream)
                {
                    // A per-task name keeps two downloads of different URLs from writing the same
                    // file. For example, id 3 gives "dl_3".
                    final String name = "dl_" + id;
                    // With the flags set to 127 by download, a mounted writable external storage
                    // is tried in this order: external files dir, external cache, internal files
                    // dir, internal cache.
                    final File tempFile = FileTransfer.getFile(context, storageFlags, "", name);
                    
                    if (null != tempFile)
                    {
                        // The input stream is not closed by writeStreamMd5; it is closed below.
                        final String digest = FileTransfer.writeStreamMd5(inputStream, tempFile);
                        
                        // A rename happens only when a valid digest came back. Otherwise the
                        // partial or empty temp file keeps its dl_ name, and the result stays null
                        // with an empty md5.
                        if (MOUtil.isMd5Hex(digest))
                        {
                            // The file is renamed to its digest in the same directory. If the
                            // rename fails, renamed is null, so the result has a null file but a
                            // set md5.
                            final File renamed = FileTransfer.renameFile(tempFile, digest);
                            
                            resultFile = renamed;
                            md5 = digest;
                        }
                    }
                    try
                    {
                        inputStream.close();
                    }
                    catch (IOException e)
                    {
                        PTLog.info("File: " + e);
                    }
                }
                
                // The task leaves the pool before the result is posted, so a new download of the
                // same URL can start as soon as this one reports. A cancelled task was taken out
                // by cancelDownload, where a new request may stand now, and reports nothing.
                synchronized (downloadTasks)
                {
                    if (isInterrupted())
                        return;
                    downloadTasks.remove(key);
                }
                
                // This is reached on success and on every failure except a malformed URL and a
                // cancel. Failures show up as a null file and an empty md5.
                final HashMap<String, Object> arguments = new HashMap<String, Object>();
                arguments.put("arg.return", this);
                controller.slotMessage("slot.platform.download", arguments);
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Fetches one ad on its own thread, stores the AdInfo in adInfo, and posts itself as a slot
     * message for slotHandled to pass to the listener.
     */
    private final class AdLoader extends Thread
    {
        FileTransfer owner;
        String placementId;
        int slotType;
        AdListener listener;
        Activity activity;
        AdInfo adInfo;
        
        int width;
        int height;
        
        @Override
        public final void run()
        {
            final PTController controller = PTController.instance();
            final AdInfo data = AasClient.fetchAd(activity, placementId, slotType, width, height);
            
            adInfo = data;
            // Removing the placement lets a new requestAd for it start a fresh loader before this
            // result is delivered.
            owner.adTasks.remove(placementId);
            
            final HashMap<String, Object> arguments = new HashMap<String, Object>();
            arguments.put("arg.return", this);
            controller.slotMessage("slot.platform.ad", arguments);
        }
    }
    
    public static interface DownloadListener
    {
        void downloaded(Context context, String url, File file, String md5);
    }
    
    public static interface AdListener
    {
        void adInfo(Activity activity, AdInfo adInfo);
    }
    
    /**
     * Keyed by URL, so at most one task per URL runs at a time. download, cancelDownload and
     * DownloadTask.run all synchronize on this map object.
     */
    private HashMap<String, DownloadTask> downloadTasks = new HashMap<String, DownloadTask>();
    private HashMap<String, AdLoader> adTasks = new HashMap<String, AdLoader>();
    private HashMap<String, Object> extras = new HashMap<String, Object>();
    /**
     * Only incremented inside the downloadTasks lock in download.
     */
    private int nextTaskId;

    /* Package */ FileTransfer() {}

    /**
     * Flag bits used by getFile and its helpers: 0x1 allows internal storage, 0x2 allows external
     * storage, 0x4 allows the files dir, 0x8 allows the cache dir, 0x10 tries external first, 0x20
     * tries the files dir before the cache, and 0x40 demands writable external storage.
     */
    private static boolean allowsExternal(int storageFlags)
    {
        return (0 != (storageFlags & 2));
    }
    
    private static boolean allowsFilesDir(int storageFlags)
    {
        return (0 != (storageFlags & 4));
    }
    
    private static boolean allowsCacheDir(int storageFlags)
    {
        return (0 != (storageFlags & 8));
    }
    
    private static boolean prefersFilesDir(int storageFlags)
    {
        return (0 != (storageFlags & 0x20));
    }
    
    /**
     * These four helpers only build a File path and create nothing on disk. They return null when
     * context or name is missing, or when Android reports no directory.
     */
    private static File internalFile(final Context context, final String name)
    {
        if ((null == context) || (null == name) || name.isEmpty())
            return null;
        
        final File base = context.getFilesDir();
        if (null == base)
            return null;
        
        return new File(base, name);
    }
    
    private static File internalCacheFile(final Context context, final String name)
    {
        if ((null == context) || (null == name) || name.isEmpty())
            return null;
        
        final File base = context.getCacheDir();
        if (null == base)
            return null;
        
        return new File(base, name);
    }
    
    private static File externalFile(final Context context, final String category, final String name)
    {
        if ((null == context) || (null == name) || name.isEmpty())
            return null;
        
        // A null category is passed as the empty string.
        final File base = context.getExternalFilesDir((null == category)?"":category);
        if (null == base)
            return null;
        
        return new File(base, name);
    }
    
    private static File externalCacheFile(final Context context, final String name)
    {
        if ((null == context) || (null == name) || name.isEmpty())
            return null;
        
        final File base = context.getExternalCacheDir();
        if (null == base)
            return null;
        
        return new File(base, name);
    }
    
    /** Resolves a file in internal storage; bit 1 of the flags must be set. */
    private static File resolveFile(final Context context, final int storageFlags, final String name)
    {
        File temporaryFile = null;
        
        // Internal storage is gated by the 0x1 bit. Without it the result is null even if 0x4 or
        // 0x8 is set.
        if ((null == context) || (0 == (storageFlags & 1)) || (null == name) || name.isEmpty())
            return null;
        
        // If neither 0x4 nor 0x8 is set, neither branch picks a file and null is returned.
        boolean filesFirst = prefersFilesDir(storageFlags);
        
        if (filesFirst)
        {
            final boolean requiresFile = allowsFilesDir(storageFlags);
            boolean requiresCache = allowsCacheDir(storageFlags);
            
            if (requiresFile)
                temporaryFile = internalFile(context, name);
            if(requiresCache && (null == temporaryFile))
                temporaryFile = internalCacheFile(context, name);
        }
        else
        {
            boolean requiresFile = allowsFilesDir(storageFlags);
            final boolean requiresCache = allowsCacheDir(storageFlags);
            
            if (requiresCache)
                temporaryFile = internalCacheFile(context, name);
            if(requiresFile && (null == temporaryFile))
                temporaryFile = internalFile(context, name);
        }
        return temporaryFile;
    }
    
    private static File resolveExternalFile(final Context context, final int storageFlags, final String category, final String name)
    {
        File temporaryFile = null;
        
        // Unlike resolveFile, this needs only 0x2 and does not look at 0x1.
        if ((null != context)&&(allowsExternal(storageFlags))&&(null != name)&&(!name.isEmpty()))
        {
            boolean filesFirst = prefersFilesDir(storageFlags);
            
            if (filesFirst)
            {
                final boolean requiresFile = allowsFilesDir(storageFlags);
                final boolean requiresCache = allowsCacheDir(storageFlags);
                
                if (requiresFile)
                    temporaryFile = externalFile(context, category, name);
                if(requiresCache && (null == temporaryFile))
                    temporaryFile = externalCacheFile(context, name);
            }
            else
            {
                final boolean requiresFile = allowsFilesDir(storageFlags);
                final boolean requiresCache = allowsCacheDir(storageFlags);
                
                if (requiresCache)
                    temporaryFile = externalCacheFile(context, name);
                if(requiresFile && (null == temporaryFile))
                    temporaryFile = externalFile(context, category, name);
            }
        }
        return temporaryFile;
    }
    
    /**
     * Picks a file location from the storage flags. External storage is only
     * considered when it is allowed and mounted (writable if bit 0x40 is set);
     * bit 0x10 makes external storage the first choice instead of the fallback.
     * 
     * @return the file, or null if no location could be resolved
     */
    public static File getFile(final Context context, final int target, final String category, final String name)
    {
        if ((null == context) || (null == name) || name.isEmpty())
            return null;
        
        boolean useExternal = allowsExternal(target);
        
        if (useExternal)
        {
            // With 0x40 only a read-write mount counts. Without it a read-only mount is accepted
            // too.
            if (0 != (target & 0x40))
            {
                useExternal = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            }
            else
            {
                final String state = Environment.getExternalStorageState();
                useExternal = Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
            }
        }
        
        File temporaryFile;
        
        if (useExternal)
        {
            final boolean externalFirst = (0 != (target & 0x10));
            
            // With 0x10 clear, internal storage wins and external is only a fallback. For example,
            // flags 0x0F on mounted storage give the internal files dir.
            if (!externalFirst)
            {
                temporaryFile = resolveFile(context, target, name);
                if (null == temporaryFile)
                    temporaryFile = resolveExternalFile(context, target, category, name);
                return temporaryFile;
            }
            
            // With 0x10 set, a null external result falls through to the internal attempt below.
            temporaryFile = resolveExternalFile(context, target, category, name);
            if (null != temporaryFile)
                return temporaryFile;
        }
        
        // Also reached when external storage is not allowed or not mounted. The result is then
        // internal or null.
        temporaryFile = resolveFile(context, target, name);
        return temporaryFile;
    }
    
    @Override
    public final void slotHandled(String tag, Map<String, Object> arguments)
    {
        switch(tag)
        {
        case "slot.platform.download":
        {
            // The worker thread puts itself into the map, so its result fields are read straight
            // off the task object.
            final DownloadTask task = (DownloadTask)arguments.get("arg.return");
            
            if (null != task)
            {
                final DownloadListener eventSubscriber = task.listener;
                
                if (null != eventSubscriber)
                {
                    final File destination = task.resultFile;
                    // The path is used for the log line only; it is empty when the download
                    // produced no file.
                    final String name = ((null != destination)?destination.getAbsolutePath():"");
                    PTLog.info("Transfer.downloaded: "+task.url+" "+name+" "+task.md5);
                    // The listener must handle a null file and an empty md5, which is how failures
                    // arrive.
                    eventSubscriber.downloaded(task.context, task.url, task.resultFile, task.md5);
                }
            }
        }
        break;
        case "slot.platform.ad":
        {
            final AdLoader request = (AdLoader)arguments.get("arg.return");
            
            if (null != request)
            {
                final AdListener eventSubscriber = request.listener;
                
                if (null != eventSubscriber)
                    eventSubscriber.adInfo(request.activity, request.adInfo);
            }
        }
        break;
        default:
            break;
        }
    }
    
    public final void download(final Context context, final String url, final DownloadListener listener)
    {
        // An invalid call is logged and ignored, and the listener is never called.
        final boolean valid = (null != context)&&(null != url)&&(!url.isEmpty());
        
        if (!valid)
        {
            PTLog.error("Transfer.download: "+(null == context)+" "+((null == url)||(url.isEmpty()))+" "+false);
            return;
        }
        
        final HashMap<String, DownloadTask> taskPool = downloadTasks;
        synchronized (taskPool)
        {
            // A second call for a URL already in the pool starts nothing, and its listener is not
            // kept, so only the first caller hears the result.
            if (!taskPool.containsKey(url))
            {
                final DownloadTask task = new DownloadTask();
                
                task.id = nextTaskId++;
                // 127 sets every bit from 0x1 to 0x40: internal and external, files and cache,
                // external first, files first, writable external required.
                task.storageFlags = 127;
                task.context = context;
                task.url = url;
                task.listener = listener;
                
                taskPool.put(url, task);
                // The thread starts inside the lock. Its own removal at the end takes the same
                // lock, so the entry is in place before the thread can take it out.
                task.start();
            }
        }
    }
    
    public final void requestAd(final Activity activity, final String placementId, final int slotType, final int width, final int height, final AdListener listener)
    {
        final boolean valid = (null != activity)&&(null != placementId)&&(!placementId.isEmpty());
        
        if (!valid)
        {
            PTLog.error("Transfer.requestAd: "+(null == activity)+" "+((null == placementId)||(placementId.isEmpty())));
            return;
        }
        
        final HashMap<String, AdLoader> taskPool = adTasks;
        synchronized (taskPool)
        {
            // A placement still in the pool is not requested twice.
            if (!taskPool.containsKey(placementId))
            {
                final AdLoader task = new AdLoader();
                
                task.owner = this;
                task.placementId = placementId;
                task.slotType = slotType;
                task.width = width;
                task.height = height;
                task.activity = activity;
                task.listener = listener;
                
                taskPool.put(placementId, task);
                task.start();
            }
        }
    }
    
    public final void cancelDownload(final String url)
    {
        if (null == url)
            return;
        if (url.isEmpty())
            return;
        
        final HashMap<String, DownloadTask> taskPool = downloadTasks;
        synchronized (taskPool)
        {
            // run checks the interrupt flag under this lock when it ends, so a cancelled task
            // neither posts its slot message nor takes a new request's entry out of the pool.
            final DownloadTask task = taskPool.remove(url);
            
            // run only reads the interrupt flag after the transfer ends. The download still
            // finishes, and the task then returns without reporting.
            if (null != task)
                task.interrupt();
        }
    }
    
    public final void cancelAd(final String placementId)
    {
        if (placementId.isEmpty())
            return;
        
        final HashMap<String, AdLoader> taskPool = adTasks;
        
        synchronized (taskPool)
        {
            // Removing the placement frees it, so a new requestAd for it starts a new loader.
            final AdLoader task = taskPool.remove(placementId);
            
            if (null != task)
                task.interrupt();
        }
    }
    
    /**
     * Copies the stream into the file while computing its MD5 digest.
     * 
     * @return the hex digest, or null on any error
     */
    public static String writeStreamMd5(final InputStream input, final File receiver)
    {
        // Null input or receiver gives null without touching the file system.
        if ((null == input) || (null == receiver))
            return null;
        try
        {
            final MessageDigest hasher = MessageDigest.getInstance("MD5");
            // Creates the file or truncates an existing one, so a reused name starts empty.
            final FileOutputStream sink = new FileOutputStream(receiver);
            final byte[] buffer = new byte[1024];
            
            try
            {
                // Each chunk is written and then hashed with the same offset and length, so the
                // digest covers exactly the bytes in the file.
                while (true)
                {
                    final int size = input.read(buffer);
                    
                    if (-1 == size)
                        break;
                    sink.write(buffer, 0, size);
                    hasher.update(buffer, 0, size);
                }
            }
            finally
            {
                // The output is closed even when a read or write throws. Any bytes written before
                // the error stay in the file.
                sink.close();
            }
            
            final String md5Hex = MOUtil.toHex(hasher.digest());
            
            return md5Hex;
        }
        catch (IllegalArgumentException e)
        {
            PTLog.info("Digest: " + e);
        }
        catch (NoSuchAlgorithmException e)
        {
            PTLog.info("Digest: " + e);
        }
        catch (FileNotFoundException e)
        {
            PTLog.info("File: " + e);
        }
        catch (IOException e)
        {
            PTLog.info("File: " + e);
        }
        
        // Every caught error ends here, so callers see only null. The input stream is left open
        // for the caller to close.
        return null;
    }
    
    /**
     * Renames the file within its own directory.
     * 
     * @return the renamed file, or null if the rename failed
     */
    public static File renameFile(final File file, final String name)
    {
        if ((null == file) || (null == name) || name.isEmpty())
            return null;
        
        final String fileName = file.getAbsolutePath();
        // For example, "/a/files/dl_3" with name "abc" gives "/a/files/abc". A path without '/'
        // gives -1 here, and the new path is then just the name.
        final int lastSlash = fileName.lastIndexOf('/');
        final String basePath = fileName.substring(0, lastSlash + 1);
        final String newName = basePath + name;
        final File newFile = new File(newName);
        // Only the boolean from renameTo decides the result; the old File object is not updated.
        final boolean renameSuccessful = file.renameTo(newFile);
        
        if (renameSuccessful)
            return newFile;
        else
            return null;
    }
}
