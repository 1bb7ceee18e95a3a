// Stand-in for the Zendesk SDK's CreateRequest (Zendesk cannot be reached here).
package zendesk.support;

import java.util.List;

public class CreateRequest {
    String subject;
    String description;
    List<String> attachments;

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAttachments(List<String> attachments) {
        this.attachments = attachments;
    }
}
