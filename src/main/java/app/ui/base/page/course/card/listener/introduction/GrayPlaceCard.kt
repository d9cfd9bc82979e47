/*
 * Declares an empty class that serves as GrayPlaceBinder's item type.
 */
package app.ui.base.page.course.card.listener.introduction

class GrayPlaceCard {
}
