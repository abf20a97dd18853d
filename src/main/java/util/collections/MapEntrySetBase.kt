/*
 * Routes entry-set membership and removal to abstract hooks that take read-only Map.Entry values,
 * so subclasses implement both checks once for any entry type.
 */
package util.collections

internal abstract class MapEntrySetBase<K, V> : AbstractMutableSet<MutableMap.MutableEntry<K, V>>() {
	final override fun contains(element: MutableMap.MutableEntry<K, V>): Boolean = containsEntry(element)

	abstract fun containsEntry(element: Map.Entry<K, V>): Boolean

	final override fun remove(element: MutableMap.MutableEntry<K, V>): Boolean = removeEntry(element)

	abstract fun removeEntry(element: Map.Entry<K, V>): Boolean
}
