/*
 * Empty marker interface that LandingViewPresenter takes as its view.
 */
package app.landing.view

interface LandingView
