package engine

import messaging.Messenger

/** The engine's messenger, which a wrapper forwards to. */
interface MessageDispatcher : Messenger

/** Runs Dart code; its channels talk through it. */
interface ScriptExecutor : Messenger
