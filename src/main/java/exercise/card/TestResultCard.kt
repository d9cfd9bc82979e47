/*
 * Holds a result text and its description, both empty unless given.
 */
package exercise.card

class TestResultCard(val resultString: String = "", val resultDesc: String = "")
