/*
 * Sends JSON search queries to a component through the component manager and reports results
 * through a callback, and separately maps an integer point to a region code by rectangle tests.
 * querySearch decrements the shared requestCount, tags the request with it and returns it, so the
 * caller can match the later callback to the call. The response handler unpacks a SearchResponce
 * and chooses onSuccess or onError. classifyRegion is static and pure, using only the fixed
 * rectangles below.
 */
package com.baidu.offlinesearch;

import android.graphics.Rect;
import android.util.Log;

import com.baidu.mapframework.api.SearchResponce;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseEntity;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component.comcore.message.ResponseEntityType;
import com.google.protobuf.micro.MessageMicro;

import java.util.List;

public class OfflineSearch {

  /**
   * Created lazily by getInstance, so requestCount is shared by every caller that goes through it.
   */
  private static OfflineSearch instance;

  /**
   * Each outer bounds rectangle gates its own group of zone rectangles in classifyRegion, and only
   * the first outer rectangle that contains the point is tested further.
   */
  private static final Rect bounds = new Rect(13150208, 2373632, 13976576, 3031040);
  private static final Rect zone9000First = new Rect(13429150, 2718823, 13585755, 2901092);
  private static final Rect zone9000Second = new Rect(13354776, 2479986, 13551711, 2806815);
  private static final Rect zone9000Third = new Rect(13292448, 2674826, 13336968, 2718823);

  private static final Rect zone2912Bounds = new Rect(12670976, 2511872, 12747776, 2564096);
  private static final Rect zone2912First = new Rect(12670976, 2511872, 12747776, 2549242);
  private static final Rect zone2912Second = new Rect(12686524, 2549241, 12747776, 2556027);

  private static final Rect zone2911Bounds = new Rect(12639232, 2507776, 12648448, 2522112);
  private static final Rect zone2911Part1 = new Rect(12640423, 2514355, 12640966, 2514875);
  private static final Rect zone2911Part2 = new Rect(12639947, 2514966, 12640944, 2516098);
  private static final Rect zone2911Part3 = new Rect(12640831, 2513811, 12641668, 2516143);
  private static final Rect zone2911Part4 = new Rect(12639291, 2516053, 12641736, 2518612);
  private static final Rect zone2911Part5 = new Rect(12639925, 2518249, 12642144, 2521193);
  private static final Rect zone2911Part6 = new Rect(12641532, 2508309, 12648099, 2521306);
  private static final Rect zone2911Part7 = new Rect(12640966, 2521193, 12641736, 2521623);

  /**
   * Starts at 0 and only decreases, so the ids handed out are -1, -2, -3 and so on.
   */
  private int requestCount = 0;

  /**
   * Creates the instance on first use and returns that same object on every later call.
   */
  public static OfflineSearch getInstance() {
    if (instance == null) {
      instance = new OfflineSearch();
    }
    return instance;
  }

  /**
   * onSuccess gets the result messages, and onError gets a code that comes either from the
   * response or from its status.
   */
  public static interface SearchCallback {
    void onSuccess(int requestId, int resultType, List<MessageMicro> messageMicroList);
    void onError(int requestId, int resultType, int errorCode);
  }

  // Returns the region code containing the point, or -1 if none matches.
  public static int classifyRegion(int x, int y) {
    // Rect.contains uses half-open bounds, so a point on a right or bottom edge is outside. For
    // (12700000, 2520000): bounds is skipped, since its left is 13150208, then zone2912Bounds and
    // zone2912First both contain it, giving 2912. A point inside bounds but in no 9000 zone
    // returns -1 without testing the later groups.
    int ret = -1;
    if (bounds.contains(x, y)) {
      if (zone9000First.contains(x, y) || zone9000Second.contains(x, y) || zone9000Third.contains(x, y)) {
        ret = 9000;
      }
    } else if (zone2912Bounds.contains(x, y)) {
      if (zone2912First.contains(x, y) || zone2912Second.contains(x, y)) {
        ret = 2912;
      }
    } else if (zone2911Bounds.contains(x, y)) {
      if (zone2911Part1.contains(x, y) || zone2911Part2.contains(x, y)
          || zone2911Part3.contains(x, y) || zone2911Part4.contains(x, y)
          || zone2911Part5.contains(x, y) || zone2911Part6.contains(x, y)
          || zone2911Part7.contains(x, y)) {
        ret = 2911;
      }
    }
    return ret;
  }

  public int querySearch(String queryJson, final SearchCallback callback) throws SearchException {
    // The counter is decremented before use, so the first query gets id -1.
    requestCount--;
    ComRequest request = new DefaultComRequestFactory()
        .newComRequest("international", "QUERY");
    ComBaseParams params = new ComBaseParams();
    params.setTargetParameter("request_search");
    params.putBaseParameter("json", queryJson);
    // The same id is sent as "reqId" so the response's requestId can carry it back.
    params.setIntParameter("reqId", requestCount);
    request.setParams(params);

    // Copied into a final local so the handler sees this call's id even if later calls change
    // requestCount.
    final int requestId = requestCount;
    final ComResponseHandler<?> handler = new ComResponseHandler<Object>() {
      @Override
      public Object handleResponse(ComResponse response) {
        ComResponseEntity responseEntity = response.getResponseEntity();
        ResponseEntityType entityType = responseEntity.getEntityType();
        // For entity types other than OBJECT, neither callback is invoked.
        if (entityType == ResponseEntityType.OBJECT) {
          Object content = responseEntity.getEntityContentObject();
          if (!(content instanceof SearchResponce)) {
            // A component that answers without a search result is reported as an error carrying
            // the response's status.
            callback.onError(requestId, 0, response.getResponseStatus() == null
                ? -1 : response.getResponseStatus().getStatusCode());
            return null;
          }
          SearchResponce responce = (SearchResponce) content;
          Log.i("offlineSearchAPI", "requestID=" + responce.requestId);
          // A null messageLights marks a failed search, so errorCode is reported instead.
          if (responce.messageLights != null) {
            callback.onSuccess(responce.requestId, responce.resultType, responce.messageLights);
          } else {
            callback.onError(responce.requestId, responce.resultType, responce.errorCode);
          }
        }
        return null;
      }
    };
    // If sending fails, no callback will come: the caller gets a SearchException instead of an id.
    try {
      ComponentManager.getComponentManager().request(request, handler);
    } catch (ComException e) {
      e.printStackTrace();
      throw new SearchException();
    }
    // requestCount has not changed since the decrement above, so this equals requestId.
    return requestCount;
  }

  public void cancel(int rid) {

  }

}
