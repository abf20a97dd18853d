/*
 * Declares an empty abstract class with no fields or methods.
 */
package app.biz;

public abstract class SurveyTemplate {
}
