/*
 * An empty abstract base type with no members of its own.
 */
package app.biz;

public abstract class BaseTask {
}
