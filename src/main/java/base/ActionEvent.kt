package base

/** Marker of the events, actions and effects that the screens' view models pass around. */
interface ActionEvent
