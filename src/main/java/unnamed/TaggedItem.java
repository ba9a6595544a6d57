/*
 * Exposes the inherited tag field through a public getter.
 */
package unnamed;

public class TaggedItem extends BaseTagHolder {

    public String getTag() {
        return tag;
    }
}
