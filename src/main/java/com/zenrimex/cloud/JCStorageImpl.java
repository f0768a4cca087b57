/*
 * Tracks cloud file uploads and downloads that it starts through the engine's file calls, and
 * reports each item's progress and outcome to registered storage callbacks. A transfer the engine
 * accepts is kept in a sparse array keyed by the engine's cookie. Later storage notifications from
 * the engine find the item by that cookie, update its state, and post onFileUpdate or onFileResult
 * through the client thread. The constructor registers with both the client and the engine, and
 * destroyObj undoes both registrations.
 */
package com.zenrimex.cloud;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class JCStorageImpl extends JCStorage implements JCClientCallback, MtcEngine.MtcNotifyListener{
    /**
     * Read for its login state before any transfer starts, and registered with this object as a
     * client callback for the object's lifetime.
     */
    private JCClient mClient;

    /**
     * Starts with the constructor's required callback. Posted notifications read this list only
     * when they run, so after destroyObj clears it, queued updates reach no one.
     */
    private List<JCStorageCallback> mCallbacks = new ArrayList();

    /**
     * Only transfers the engine accepted are stored here, under result.cookie. An entry is removed
     * once a final OK or FAIL notification is handled, or when a cancel is refused because the
     * item is past the transferring state.
     */
    private SparseArray<JCStorageItem> mItems = new SparseArray<>();

    /**
     * Throws instead of returning a half-built object when either argument is null. Otherwise it
     * registers itself with the client and the engine, which destroyObj later reverses.
     */
    JCStorageImpl(JCClient client,JCStorageCallback callback){
        JCLog.info("JCStorage","Create");
        if (client == null){
            JCLog.error("JCStorage","Create.No Client");
            throw new RuntimeException("JCClient cannot be null!");
        }
        if (callback == null){
            JCLog.error("JCStorage","Create.No Callback");
            throw new RuntimeException("JCStorage callback cannot be null!");
        }
        mCallbacks.add(callback);
        mClient = client;
        mClient.addCallback(this);
        MtcEngine.getInstance().addMtcNotifyListener(this);
    }

    @Override
    protected void destroyObj() {
        JCLog.info("JCStorage","DestroyObj");
        mCallbacks.clear();
        mClient.removeCallback(this);
        MtcEngine.getInstance().removeMtcNotifyListener(this);
    }

    /**
     * Returns null without notifying when the client is not logged in, the file is missing, or the
     * file is larger than MAX_FILE_SIZE. Otherwise it always returns an item and posts
     * onFileUpdate, whether the item is TRANSFERRING or FAIL.
     */
    @Override
    public JCStorageItem uploadFile(String path) {
        JCLog.info("JCStorage","UploadFile.Path:" + "%s",path);
        JCStorageItem item = null;
        if (mClient.getState() != JCClient.STATE_LOGINED){
            JCLog.error("JCStorage","UploadFile.Not Logined");
        }else if (!JCUtils.isFileExist(path)){
            JCLog.error("JCStorage","UploadFile.File Does Not Exist");
        }else if (JCUtils.getFileSize(path) > MAX_FILE_SIZE){
            JCLog.error("JCStorage","UploadFile.File Size Exceeds Limit");
        }else {
            item = new JCStorageItem();
            // fileId is a local identity for the item. The engine key used for lookups is the
            // cookie set below.
            item.fileId = UUID.randomUUID().toString();
            item.direction = DIRECTION_UPLOAD;
            item.path = path;
            JCParam.FileDeal param = new JCParam.FileDeal();
            param.type = JCParam.FileDeal.UPLOAD;
            param.path = path;
            param.expireTime = FILE_EXIPIRE;
            JCResult result = MtcEngine.getInstance().dealFile(param);
            if (result.succ) {
                item.state = ITEM_STATE_TRANSFERRING;
                // The engine returns the transfer session id in longValue, and cancelFile later
                // sends it back. The cookie must match notify.cookie for progress and results to
                // find this item.
                item.sessId = (int) result.longValue;
                item.cookie = result.cookie;
                mItems.put(result.cookie, item);
            }else {
                JCLog.error("JCStorage","UploadFile.Function Called Failed");
                item.state = ITEM_STATE_FAIL;
            }
            notifyFileUpdate(item,true);
        }
        return item;
    }

    /**
     * Unlike an upload, only the login state is checked here, and no expire time is set. A
     * rejected request still returns an item in the FAIL state and is never tracked.
     */
    @Override
    public JCStorageItem downloadFile(String uri, String savePath) {
        JCLog.info("JCStorage","DownloadFile.URI:%s.Path:" + "%s",uri,savePath);
        JCStorageItem item = null;
        if (mClient.getState() != JCClient.STATE_LOGINED){
            JCLog.error("JCStorage","DownloadFile Not Logined");
        }else {
            item = new JCStorageItem();
            item.fileId = UUID.randomUUID().toString();
            item.direction = DIRECTION_DOWNLOAD;
            item.uri = uri;
            item.path = savePath;
            JCParam.FileDeal param = new JCParam.FileDeal();
            param.type = JCParam.FileDeal.DOWNLOAD;
            param.uri = uri;
            param.path = savePath;
            JCResult result = MtcEngine.getInstance().dealFile(param);
            if (result.succ) {
                item.state = ITEM_STATE_TRANSFERRING;
                item.sessId = (int) result.longValue;
                item.cookie = result.cookie;
                mItems.put(result.cookie, item);
            }else {
                item.state = ITEM_STATE_FAIL;
            }
            notifyFileUpdate(item,true);
        }
        return item;
    }

    /**
     * Items at or below ITEM_STATE_TRANSFERRING in the state ordering can be cancelled. Returns
     * true only when the engine accepts the cancel, and then listeners see the item in the CANCEL
     * state.
     */
    @Override
    public boolean cancelFile(JCStorageItem item) {
        JCLog.info("JCStorage","CancelFile");
        if (item.state <= ITEM_STATE_TRANSFERRING) {
            JCParam.FileDeal param = new JCParam.FileDeal();
            param.type = JCParam.FileDeal.CANCEL;
            param.sessId = item.sessId;
            JCResult result = MtcEngine.getInstance().dealFile(param);
            if (result.succ){
                JCLog.info("JCStorage","CancelFile.File canceled successfully");
                item.state = ITEM_STATE_CANCEL;
                notifyFileUpdate(item,true);
                return true;
            }else {
                JCLog.info("JCStorage","CancelFile.File cancellation failed");
            }
        } else {
            JCLog.error("JCStorage","CancelFile.File cannot be cancelled");
            // A finished or failed item can no longer be cancelled, so its entry keyed by cookie
            // is dropped.
            removeFileItem(item.cookie);
        }
        return false;
    }

    /**
     * Client events do not affect storage state, so these callbacks do nothing.
     */
    @Override
    public void onLogin(boolean success,int sipCode) {

    }

    @Override
    public void onLogout(int code) {

    }

    @Override
    public void onClientStateChange(int state, int oldState) {

    }

    @Override
    public void onOnlineMessageSendResult(boolean success,int cookie) {

    }

    @Override
    public void onOnlineMessageReceived(String message,String userId) {

    }

    @Override
    public void onNotify(final JCNotify notify) {
        // Only storage notifies are handled. Everything else from the engine is ignored.
        if (notify.type != JCNotify.STORAGE){
            return;
        }
        if (notify.storageNotify.type == JCNotify.STORAGE_RECV_OK
                || notify.storageNotify.type == JCNotify.STORAGE_SEND_OK){
            // An unknown cookie logs an error and the notification is ignored.
            JCStorageItem item = getStorageItem(notify.cookie);
            if (item != null) {
                item.state = ITEM_STATE_OK;
                if (notify.storageNotify.type == JCNotify.STORAGE_SEND_OK){
                    // Only an upload learns its remote uri from the engine. A download keeps the
                    // uri it was given.
                    item.uri = notify.storageNotify.sendOk.uri;
                }
                notifyFileResult(item,false);
                // Removed after the result is posted, so any later notification with this cookie
                // finds no item.
                removeFileItem(notify.cookie);
            }
        }else if (notify.storageNotify.type == JCNotify.STORAGE_RECV_FAIL
                || notify.storageNotify.type == JCNotify.STORAGE_SEND_FAIL){
            JCStorageItem item = getStorageItem(notify.cookie);
            if (item != null) {
                item.state = ITEM_STATE_FAIL;
                notifyFileResult(item,false);
                removeFileItem(notify.cookie);
            }
        }else if (notify.storageNotify.type == JCNotify.STORAGE_PROGRESS){
            JCStorageItem item = getStorageItem(notify.cookie);
            if (item != null) {
                item.state = ITEM_STATE_TRANSFERRING;
                item.progress = notify.storageNotify.storageProgress.progress;
                notifyFileUpdate(item,false);
            }
        }
    }

    /**
     * Every listener gets the same item instance, so they all see later changes to its state.
     */
    private void notifyFileUpdate(final JCStorageItem item,boolean block){
        JCLog.info("JCStorage","File status update");
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCStorageCallback callback : mCallbacks) {
                    callback.onFileUpdate(item);
                }
            }
        },block);
    }

    private void notifyFileResult(final JCStorageItem item,boolean block){
        JCLog.info("JCStorage","NotifyFileResult");
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCStorageCallback callback : mCallbacks) {
                    callback.onFileResult(item);
                }
            }
        },block);
    }

    private JCStorageItem getStorageItem(int cookie){
        JCStorageItem item = mItems.get(cookie);
        if (item == null){
            JCLog.error("JCStorage","The file transfer was not found");
        }
        return item;
    }

    private void removeFileItem(int cookie){
        mItems.remove(cookie);
    }

    @Override
    protected void addCallback(JCStorageCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    protected void removeCallback(JCStorageCallback callback) {
        mCallbacks.remove(callback);
    }
}
