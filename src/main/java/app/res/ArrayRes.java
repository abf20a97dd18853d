/*
 * Maps five names to the consecutive numbers 2130903058 to 2130903062, in public static fields any
 * class can overwrite.
 */
package app.res;

public abstract class ArrayRes {
    public static int question1_answers = 2130903058;
    public static int question2_answers = 2130903059;
    public static int question3_answers = 2130903060;
    public static int question5_answers = 2130903061;
    public static int question6_answers = 2130903062;
}
