// Stand-in for the Zendesk SDK's UploadProvider (Zendesk cannot be reached here): see Support.
package zendesk.support;

import com.zendesk.service.ZendeskCallback;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UploadProvider {
    public void uploadAttachment(String fileName, File file, String mimeType, ZendeskCallback<UploadResponse> callback) {
        Support.INSTANCE.post("/api/v2/uploads.json?filename=" + fileName, RequestBody.create(file, MediaType.get(mimeType)), callback,
                json -> new UploadResponse(json.getJSONObject("upload").getString("token")));
    }
}
