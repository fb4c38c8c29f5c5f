package com.obberen.app.events

/** Posted on the EventBus when the notification count changes. */
class NotificationCountEvent
