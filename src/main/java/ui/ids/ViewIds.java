/*
 * Holds one numeric view id as a mutable public static int.
 */
package ui.ids;

public abstract class ViewIds {
    public static int view_tree_view_model_store_owner = 2131363037;
}
