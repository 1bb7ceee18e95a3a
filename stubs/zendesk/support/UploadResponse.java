// Stand-in for the Zendesk SDK's UploadResponse (Zendesk cannot be reached here).
package zendesk.support;

public class UploadResponse {
    private final String token;

    UploadResponse(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
