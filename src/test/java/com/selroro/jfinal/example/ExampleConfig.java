/*
 * Runs the example application: Jetty hosts JFinal as a servlet filter, and JFinal then calls the
 * config methods below to set routes, the database and handlers. configPlugin creates and seeds an
 * H2 in-memory users table before mapping ActiveRecord to it.
 */
package com.selroro.jfinal.example;

import com.jfinal.config.Constants;
import com.jfinal.config.Handlers;
import com.jfinal.config.Interceptors;
import com.jfinal.config.JFinalConfig;
import com.jfinal.config.Plugins;
import com.jfinal.config.Routes;
import com.jfinal.core.JFinalFilter;
import com.jfinal.plugin.activerecord.ActiveRecordPlugin;
import com.jfinal.plugin.activerecord.dialect.PostgreSqlDialect;
import com.selroro.jfinal.http.XHttpServletRequestHandler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.h2.jdbcx.JdbcDataSource;

import javax.servlet.DispatcherType;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.EnumSet;

/**
 * Runnable example: an embedded Jetty serving /users from an H2 in-memory database.
 * Start it with the port as the first argument.
 */
public class ExampleConfig extends JFinalConfig {

    public static void main(String[] args) throws Exception {
        // join blocks until the server stops, which keeps the process serving.
        start(Integer.parseInt(args[0])).join();
    }

    /**
     * Port 0 lets Jetty pick a free port, and the filter finds this config class through its
     * configClass init parameter.
     */
    public static Server start(int port) throws Exception {
        Server server = new Server(port);
        ServletContextHandler context = new ServletContextHandler();
        context.addFilter(JFinalFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST))
                .setInitParameter("configClass", ExampleConfig.class.getName());
        server.setHandler(context);
        server.start();
        return server;
    }

    @Override
    public void configConstant(Constants me) {
        // Files saved from uploads, such as the one in the avatar test, go under the system temp
        // directory.
        me.setBaseUploadPath(System.getProperty("java.io.tmpdir"));
    }

    @Override
    public void configRoute(Routes me) {
        me.add("/users", UserController.class);
    }

    @Override
    public void configPlugin(Plugins me) {
        JdbcDataSource dataSource = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this setup connection closes,
        // so the plugin later sees the same table.
        dataSource.setURL("jdbc:h2:mem:example;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE");
        try (Connection conn = dataSource.getConnection()) {
            conn.createStatement().execute("CREATE TABLE users (id BIGINT AUTO_INCREMENT PRIMARY KEY,"
                    + " name VARCHAR(50), age INT, email VARCHAR(100))");
            PreparedStatement insert = conn.prepareStatement("INSERT INTO users (name, age, email) VALUES (?, ?, ?)");
            // Seeds ids 1 to 5 as user1 to user5, aged 21 to 25; the tests rely on id 3 being
            // user3.
            for (int i = 1; i <= 5; i++) {
                insert.setString(1, "user" + i);
                insert.setInt(2, 20 + i);
                insert.setString(3, "user" + i + "@example.com");
                insert.executeUpdate();
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        ActiveRecordPlugin arp = new ActiveRecordPlugin(dataSource);
        arp.setDialect(new PostgreSqlDialect());
        arp.addMapping("users", User.class);
        me.add(arp);
    }

    @Override
    public void configInterceptor(Interceptors me) {
    }

    @Override
    public void configHandler(Handlers me) {
        // true turns on reading application/json bodies as parameters, which the jsonRequestBodies
        // test relies on.
        me.add(new XHttpServletRequestHandler(true));
    }
}
