package com.global.skillindia;

/**
 * Has no members; used only as the type of CrendentialModel.clientAuthentication.
 */
class ClientAuthentication {
}
