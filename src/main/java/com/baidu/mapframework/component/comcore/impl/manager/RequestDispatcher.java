/*
 * Queues component requests per category and lets only one request per category be active with an
 * entity at a time. Later requests of that category wait until the active one gets a response, is
 * cancelled or throws. The dispatcher is also the response handler handed to entities: a response
 * is matched to its queued client by session and delivered on the main thread. The client is then
 * removed, and the next waiting request of the category goes to the first component ComCore lists
 * for that category. dispatch and invoke skip the queue and call the entity directly. A client
 * status of 1 marks the active request and 0 a waiting one.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.manager.ComEntity;
import com.baidu.mapframework.component.comcore.manager.ComProxy;
import com.baidu.mapframework.component.comcore.manager.Session;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component.comcore.util.ComPerformanceMonitor;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

final class RequestDispatcher implements ComProxy, ComResponseHandler {
    /**
     * Weak, so the dispatcher does not keep ComCore alive; release sets it to null.
     */
    private WeakReference<ComCore> coreRef;
    private LinkedList<RequestClient> clientQueue;
    private Handler handler;

    public RequestDispatcher(ComCore comCore) {
        if (comCore == null) {
            throw new IllegalArgumentException("com core may be null");
        }
        coreRef = new WeakReference<ComCore>(comCore);

        ensureQueue();
        ensureHandler();
    }

    private void ensureQueue() {
        if (clientQueue == null) {
            clientQueue = new LinkedList<RequestClient>();
        }
    }

    private void ensureHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Drops pending main-thread deliveries as well as all queued clients.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        clientQueue.clear();
        coreRef = null;
    }

    /**
     * A client becomes active (status 1) only if no client of its category is already queued; the
     * check and the insert share this monitor. With an empty queue, a first "route" request gets 1
     * and a second one gets 0.
     */
    public synchronized RequestClient enqueue(ComRequest req, ComResponseHandler<?> responseHandler,
                                              Session session) {
        if (req == null) {
            throw new IllegalArgumentException("the handleRequest may be not null");
        }

        String category = req.getRequestCategory();
        if ((category == null) || category.equals("")) {
            throw new IllegalArgumentException("the handleRequest category may be not null");
        }

        RequestClient client = new RequestClient(session, req, responseHandler);

        if (!hasCategory(req.getRequestCategory())) {
            client.status = 1;
        } else {
            client.status = 0;
        }

        // Because clients go to the front, dispatchNext's front-to-back scan picks the most
        // recently queued waiting client of a category.
        clientQueue.addFirst(client);

        return client;
    }

    /**
     * Marks the chosen client active before handing it to the first component registered for the
     * category; returns null when no client is waiting or no component id is listed.
     */
    private synchronized Session dispatchNext(String category) {
        Session ret = null;
        RequestClient client = null;

        for (RequestClient tempClient : clientQueue) {
            if (tempClient.request.getRequestCategory().equals(category) &&
                    tempClient.status == 0) {
                tempClient.status = 1;
                client = tempClient;
                break;
            }
        }

        if (client != null){
            ComCore core = coreRef.get();
            List<String> comIds = core.getComponentIds(client.request.getRequestCategory());
            if (comIds == null || comIds.size() == 0) {
                return null;
            }
            ComEntity comEntity = core.getEntity(comIds.get(0));
            ret = comEntity.handleRequest(client.request, this, client.session);
        }

        return ret;
    }

    private synchronized boolean hasCategory(String category) {
        boolean ret = false;

        for (RequestClient client : clientQueue) {
            if (client.request.getRequestCategory().equals(category)) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Removes only the first client whose session matches.
     */
    private synchronized void removeBySession(Session session) {
        for (RequestClient client : clientQueue) {
            if (client.session.equals(session)) {
                clientQueue.remove(client);
                break;
            }
        }
    }

    private synchronized void removeClient(RequestClient client) {
        clientQueue.remove(client);
    }


    @Override
    public Session request(ComEntity entity, ComRequest request,
                           ComResponseHandler<?> responseHandler, Session session)
            throws ComException {
        if( entity == null ){
            return null;
        }
        RequestClient client = enqueue(request, responseHandler, session);
        // A waiting client returns its session without calling the entity; dispatchNext sends the
        // request later.
        if (client.status != 1) {
            return client.session;
        }
        try {
            return entity.handleRequest(request, this, client.session);
        } catch (RuntimeException e) {
            removeClient(client);
            dispatchNext(client.request.getRequestCategory());
            throw e;
        }
    }

    @Override
    public boolean dispatch(ComEntity entity, ComRequest request) throws ComException {
        if( entity == null ){
            return false;
        }
        ComPerformanceMonitor.getInstance().addEndTime(entity.getComId(), "ComPrePareDispatch", System.currentTimeMillis());
        return entity.handleDispatch(request);
    }

    @Override
    public Object invoke(ComEntity entity, ComRequest request) throws ComException {
        if( entity == null ){
            // Returns Boolean false, not null, for a null entity.
            return false;
        }
        return entity.handleInvoke(request);
    }

    @Override
    public boolean cancelRequest(Session session) {
        boolean ret = false;
        RequestClient client = findClient(session);

        do {
            if (client == null) {
                break;
            }
            String category = client.request.getRequestCategory();
            List<String> comIds = coreRef.get().getComponentIds(category);
            if ((comIds == null) || (comIds.size() <= 0)) {
                break;
            }
            String id = comIds.get(0);
            ComEntity entity = coreRef.get().getEntity(id);
            if( entity == null ){
                break;
            }
            ret = entity.handleCancelRequest(session);
            removeClient(client);
            if (client.status == 1) {
                dispatchNext(category);
            }
        } while (false);

        return ret;
    }

    private synchronized RequestClient findClient(Session session) {
        for (RequestClient client : clientQueue) {
            if (client.session.equals(session)) {
                return client;
            }
        }

        return null;
    }

    @Override
    public Object handleResponse(final ComResponse response) {
        do {
            if (response == null) {
                break;
            }

            Session session = response.getSession();
            RequestClient client = findClient(session);
            if (client == null) {
                break;
            }

            final ComResponseHandler targetHandler = client.handler;
            final RequestClient requestClient = client;

            // Delivery, removal and the next dispatch all run on the main thread in that order, so
            // the next request is sent only after the handler has seen this response.
            postToMain(new Runnable() {
                @Override
                public void run() {
                    targetHandler.handleResponse(response);
                    removeClient(requestClient);
                    dispatchNext(requestClient.request.getRequestCategory());
                }
            });
        } while (false);

        return null;
    }

    /**
     * Posts only when the handler is bound to the main looper, which the constructor ensures;
     * otherwise the runnable is dropped and false returned.
     */
    private boolean postToMain(Runnable runnable) {
        return handler != null && handler.getLooper().equals(Looper.getMainLooper()) ?
                handler.post(runnable) : false;
    }
}
