// Stand-in for the Zendesk SDK's Request (Zendesk cannot be reached here).
package zendesk.support;

public class Request {
    private final Long id;
    private final String subject;
    private final String description;

    Request(Long id, String subject, String description) {
        this.id = id;
        this.subject = subject;
        this.description = description;
    }

    public Long getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }
}
