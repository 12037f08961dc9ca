/*
 * Holds one ConnectionFactory reference, null until setConnectionFactory is called;
 * CrendentialModel keeps a Transport field.
 */
package com.global.skillindia;

class Transport {
    ConnectionFactory connectionFactory;

    public ConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }

    public void setConnectionFactory(ConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }
}
