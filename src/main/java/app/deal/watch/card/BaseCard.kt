/*
 * Declares an empty abstract base class that the card model classes extend.
 */
package app.deal.watch.card

abstract class BaseCard {}
