package model

/**
 * What a SyteVo request may carry besides its body; every caller passes null so far.
 */
class AiCreationRequestData
