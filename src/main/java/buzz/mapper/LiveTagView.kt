package buzz.mapper

import screensize.ViewType

/**
 * A stateless singleton ViewType; data object gives it a readable toString and equals.
 */
data object LiveTagView : ViewType
