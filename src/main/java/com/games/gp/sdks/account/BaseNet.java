package com.games.gp.sdks.account;

/**
 * Base of the account package's server classes.
 */
public class BaseNet {
}
