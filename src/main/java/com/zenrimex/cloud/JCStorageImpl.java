package com.zenrimex.cloud;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Storage front end over MtcEngine. Creating it registers it with the client and the engine as a
 * listener, and destroyObj undoes both, so each instance should be destroyed once to stop
 * receiving notifies.
 */
class JCStorageImpl extends JCStorage implements JCClientCallback, MtcEngine.MtcNotifyListener{
    private JCClient mClient;

    private List<JCStorageCallback> mCallbacks = new ArrayList();

    /**
     * Active transfers keyed by the cookie from dealFile. Notifies find items only through this
     * map, so a transfer whose dealFile failed is never tracked.
     */
    private SparseArray<JCStorageItem> mItems = new SparseArray<>();

    JCStorageImpl(JCClient client,JCStorageCallback callback){
        JCLog.info("JCStorage","Create");
        // Both arguments are required. A null throws before anything is registered, so a failed
        // construction leaves no listener behind.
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

    @Override
    public JCStorageItem uploadFile(String path) {
        JCLog.info("JCStorage","UploadFile.Path:" + "%s",path);
        JCStorageItem item = null;
        // Any client state other than 3 returns null without starting a transfer. Callers must
        // handle a null item.
        if (mClient.getState() != 3){
            JCLog.error("JCStorage","UploadFile.Not Logined");
        }else if (!JCUtils.isFileExist(path)){
            JCLog.error("JCStorage","UploadFile.File Does Not Exist");
        }else if (JCUtils.getFileSize(path) > 104857600L){
            JCLog.error("JCStorage","UploadFile.File Size Exceeds Limit");
        }else {
            item = new JCStorageItem();
            // fileId is only a local label. Engine notifies are matched by cookie, not by this id.
            item.fileId = UUID.randomUUID().toString();
            item.direction = 0;
            item.path = path;
            JCParam.FileDeal param = new JCParam.FileDeal();
            param.type = 0;
            param.path = path;
            param.expireTime = 604800;
            JCResult result = MtcEngine.getInstance().dealFile(param);
            if (result.succ) {
                item.state = 1;
                // The engine returns a long session id, narrowed to int here. cancelFile sends it
                // back.
                item.sessId = (int) result.longValue;
                item.cookie = result.cookie;
                mItems.put(result.cookie, item);
            }else {
                JCLog.error("JCStorage","UploadFile.Function Called Failed");
                item.state = 3;
            }
            // The first update goes out on success and on failure. A failed start reports state 3
            // and the item is still returned.
            notifyFileUpdate(item,true);
        }
        return item;
    }

    @Override
    public JCStorageItem downloadFile(String uri, String savePath) {
        JCLog.info("JCStorage","DownloadFile.URI:%s.Path:" + "%s",uri,savePath);
        JCStorageItem item = null;
        if (mClient.getState() != 3){
            JCLog.error("JCStorage","DownloadFile Not Logined");
        }else {
            item = new JCStorageItem();
            item.fileId = UUID.randomUUID().toString();
            item.direction = 1;
            item.uri = uri;
            item.path = savePath;
            JCParam.FileDeal param = new JCParam.FileDeal();
            param.type = 1;
            param.uri = uri;
            param.path = savePath;
            JCResult result = MtcEngine.getInstance().dealFile(param);
            if (result.succ) {
                item.state = 1;
                item.sessId = (int) result.longValue;
                item.cookie = result.cookie;
                mItems.put(result.cookie, item);
            }else {
                item.state = 3;
            }
            notifyFileUpdate(item,true);
        }
        return item;
    }

    @Override
    public boolean cancelFile(JCStorageItem item) {
        JCLog.info("JCStorage","CancelFile");
        // Only items in state 0 or 1 reach the engine. Any later state is dropped from the map and
        // false is returned.
        if (item.state <= 1) {
            JCParam.FileDeal param = new JCParam.FileDeal();
            param.type = 2;
            param.sessId = item.sessId;
            JCResult result = MtcEngine.getInstance().dealFile(param);
            if (result.succ){
                JCLog.info("JCStorage","CancelFile.File canceled successfully");
                item.state = 4;
                notifyFileUpdate(item,true);
                return true;
            }else {
                JCLog.info("JCStorage","CancelFile.File cancellation failed");
            }
        } else {
            JCLog.error("JCStorage","CancelFile.File cannot be cancelled");
            removeFileItem(item.cookie);
        }
        return false;
    }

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
        // Only storage notifies (type 2) are handled. Everything else from the engine is ignored.
        if (notify.type != 2){
            return;
        }
        // 2: upload finished, 4: download finished
        if (notify.storageNotify.type == 4
                || notify.storageNotify.type == 2){
            JCStorageItem item = getStorageItem(notify.cookie);
            if (item != null) {
                item.state = 2;
                if (notify.storageNotify.type == 2){
                    // Only uploads get a uri back. Downloads keep the uri they were started with.
                    item.uri = notify.storageNotify.sendOk.uri;
                }
                // The result is posted before the map entry is removed. The runnable holds the
                // item itself, so removal does not affect delivery.
                notifyFileResult(item,false);
                removeFileItem(notify.cookie);
            }
        }else if (notify.storageNotify.type == 5
                || notify.storageNotify.type == 3){
            JCStorageItem item = getStorageItem(notify.cookie);
            if (item != null) {
                item.state = 3;
                notifyFileResult(item,false);
                removeFileItem(notify.cookie);
            }
        }else if (notify.storageNotify.type == 1){
            JCStorageItem item = getStorageItem(notify.cookie);
            if (item != null) {
                item.state = 1;
                item.progress = notify.storageNotify.storageProgress.progress;
                notifyFileUpdate(item,false);
            }
        }
    }

    /**
     * Callbacks run on the client thread and iterate mCallbacks when they run, not when posted.
     * The item is shared and mutable, so a non-blocking post may see later state changes.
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

    /**
     * An unknown cookie, such as one already removed after a result, is logged and yields null.
     * Every caller skips null.
     */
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
