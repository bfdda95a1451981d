/** Stand-ins for outside code that no package registry serves; each file says at its top what it replaces. */
package stubs;
