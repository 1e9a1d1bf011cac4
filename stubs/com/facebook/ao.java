// Stand-in for the Facebook SDK 3.x Request (obfuscated com.facebook.ao): the graph API of a signed-in user who likes no page unless a test adds one.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3.x Request (obfuscated name ao). It answers the graph path
 * "me/likes" of an open session with the pages the signed-in user likes: none, unless a test adds
 * one with addLike. Any other path, or a session that is not open, answers with no graph object.
 * The callback runs later on the main looper, as the real asynchronous execute does.
 */
public class ao
{
	private static final List<String> likedPageIds = new ArrayList<String>();

	private final ba session;
	private final String graphPath;
	private final as callback;

	private ao(ba session, String graphPath, as callback)
	{
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	/** newGraphPathRequest */
	public static ao a(ba session, String graphPath, as callback)
	{
		return new ao(session, graphPath, callback);
	}

	/** executeBatchAsync: the callback is posted to the main looper */
	public static void a(final ao request)
	{
		final az response = new az(request.graphObject());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run()
			{
				if (request.callback != null) {
					request.callback.a(response);
				}
			}
		});
	}

	private JSONObject graphObject()
	{
		// Any path but me/likes gets a null graph object here, where the SDK would send the
		// request to the server and answer with what came back.
		if (session == null || !session.a() || !"me/likes".equals(graphPath)) {
			return null;
		}
		try {
			JSONArray data = new JSONArray();
			for (String pageId : likedPageIds) {
				data.put(new JSONObject().put("id", pageId));
			}
			return new JSONObject().put("data", data);
		} catch (JSONException e) {
			return null;
		}
	}

	/** For tests: the signed-in user likes this page from now on. */
	public static void addLike(String pageId)
	{
		likedPageIds.add(pageId);
	}

	/** For tests: the signed-in user likes nothing again. */
	public static void clearLikes()
	{
		likedPageIds.clear();
	}
}
