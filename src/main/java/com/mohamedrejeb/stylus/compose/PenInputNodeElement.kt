package com.mohamedrejeb.stylus.compose

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

import com.mohamedrejeb.stylus.PenEvent

/**
 * Being a data class, equality over key and onEvent decides when update runs, so a new lambda
 * instance triggers it.
 */
internal data class PenInputNodeElement(
    val key: Any,
    val onEvent: (PenEvent) -> Unit,
) : ModifierNodeElement<PenInputNode>() {

    override fun create(): PenInputNode = PenInputNode(key, onEvent)

    override fun update(node: PenInputNode) {
        // Re-key: drop the registration held under the old key.
        if (node.key != key) {
            // Must run before node.key is overwritten, or the old key's registration could no
            // longer be removed.
            ComposePenInputManager.getInstance().unregisterState(node.key)
            node.key = key
            // Node's `onAttach` has already run for this instance, so
            // re-register with the new key manually.
            ComposePenInputManager.getInstance().registerState(key, node.callback)
        }
        // No re-registration is needed, because callback reads onEvent on each event.
        node.onEvent = onEvent
    }

    override fun InspectorInfo.inspectableProperties() {
        name = "penInput"
        properties["key"] = key
    }
}
