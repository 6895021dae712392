/*
 * Plain data record for a view declared as an obstruction, with its description, reason and
 * purpose.
 */
package unnamed;

public final class FriendlyObstruction {
    public String description;
    public String reason;
    public ViewReference view;
    public ObstructionPurpose purpose;
}
