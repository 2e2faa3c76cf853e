package app.help;

/**
 * Es una clase vacía.
 */
class Reserved {

}
