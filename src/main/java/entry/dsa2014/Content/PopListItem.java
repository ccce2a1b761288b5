package entry.dsa2014.Content;

/** One choice of a settings popup: its text and whether it is checked. */
public class PopListItem {
    /**
     * Null and false until they are set.
     */
    private String content;
    private boolean check;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
