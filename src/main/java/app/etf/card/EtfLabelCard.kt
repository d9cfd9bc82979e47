/*
 * Stateless card type; its binder draws it and reads nothing from it.
 */
package app.etf.card

class EtfLabelCard
