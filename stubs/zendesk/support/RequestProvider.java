// Stand-in for the Zendesk SDK's RequestProvider (Zendesk cannot be reached here): see Support.
package zendesk.support;

import com.alibaba.fastjson.JSONObject;
import com.zendesk.service.ZendeskCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestProvider {
    /**
     * Only the subject, the description and the upload tokens are sent, without the tags or custom
     * fields that the SDK's CreateRequest can carry.
     */
    public void createRequest(CreateRequest request, ZendeskCallback<Request> callback) {
        JSONObject comment = new JSONObject();
        comment.put("body", request.description);
        comment.put("uploads", request.attachments);
        JSONObject body = new JSONObject();
        body.put("subject", request.subject);
        body.put("comment", comment);
        JSONObject wrapper = new JSONObject();
        wrapper.put("request", body);
        Support.INSTANCE.post("/api/v2/requests.json", RequestBody.create(wrapper.toJSONString(), MediaType.get("application/json")), callback,
                json -> {
                    JSONObject created = json.getJSONObject("request");
                    return new Request(created.getLong("id"), created.getString("subject"), created.getString("description"));
                });
    }
}
