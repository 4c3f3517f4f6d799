package net.dorveza.DorvezaEnchants;

/** The wrapper's tests on a 1.13 server: the v1_13 adapter. */
class WorldGuardApiV113Test extends WorldGuardApiTest {
}
