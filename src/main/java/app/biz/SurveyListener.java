/*
 * Declares an empty abstract class that has no members at all.
 */
package app.biz;

public abstract class SurveyListener {
}
