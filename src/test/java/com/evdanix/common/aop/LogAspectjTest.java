/*
 * Runs the admin log advice end to end against a live RabbitMQ broker. It loads log-aspect.xml and
 * binds a fresh test queue to the admin.log exchange under admin.log.save. Then it puts a user
 * into a thread-bound Shiro session, calls a disabled and an enabled annotated method, and reads
 * the published message back. The test expects exactly one message, carrying the session user, the
 * method signature, the annotation's values and the serialized arguments, and expects the caller's
 * argument to stay unchanged.
 */
package com.evdanix.common.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.evdanix.common.bean.annotation.AdminLogAnn;
import com.evdanix.common.bean.enums.OperLevel;
import com.evdanix.common.bean.enums.OperType;
import com.evdanix.common.constant.SessionConstant;
import com.evdanix.model.mars.authority.AuthorityUsers;
import com.evdanix.model.mars.log.AdminLog;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.junit.Test;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.support.converter.SimpleMessageConverter;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.ui.ExtendedModelMap;
import org.springframework.ui.Model;

/**
 * The admin log advice as log-aspect.xml wires it, on the RabbitMQ server at localhost:5672.
 */
public class LogAspectjTest {

    /**
     * Taken from the context with getBean so that calls pass through the advice's proxy; an
     * instance made with new would not be logged.
     */
    public static class UserController {
        @AdminLogAnn(operType = OperType.USER, operLevel = OperLevel.IMPORTANT, operDescribe = "修改用户")
        public String update(AdminLog form, String note, Model model) {
            return "ok";
        }

        /**
         * With enable = false, no message should be published; the empty receive at the end proves
         * it.
         */
        @AdminLogAnn(enable = false, operType = OperType.USER, operLevel = OperLevel.NORMAL, operDescribe = "查看用户")
        public String view(Long id) {
            return "ok";
        }
    }

    @Test
    public void annotatedCallPublishesOneAdminLogOfTheSignedInUser() throws Exception {
        try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("log-aspect.xml")) {
            RabbitTemplate rabbit = context.getBean(RabbitTemplate.class);
            RabbitAdmin admin = new RabbitAdmin(rabbit.getConnectionFactory());
            // The queue is non-durable and purged right after declaring, so messages left from
            // earlier runs cannot be received.
            Queue queue = new Queue("admin.log.test", false);
            admin.declareQueue(queue);
            admin.purgeQueue(queue.getName(), false);
            // Declaring the exchange and binding here makes the test independent of the broker's
            // earlier setup; the name and routing key must match what the advice publishes with.
            DirectExchange exchange = new DirectExchange("admin.log");
            admin.declareExchange(exchange);
            admin.declareBinding(BindingBuilder.bind(queue).to(exchange).with("admin.log.save"));

            AuthorityUsers user = new AuthorityUsers();
            user.setId(1L);
            user.setUsername("alice");
            // A subject on a bare DefaultSecurityManager gets a native session without a web
            // container; binding it is what lets ShiroUtils.getSessionUser find the user.
            Subject subject = new Subject.Builder(new DefaultSecurityManager()).buildSubject();
            subject.getSession().setAttribute(SessionConstant.LOGIN_USER, user);
            ThreadContext.bind(subject);

            // Stops at 620 characters (62 runs of ten digits), past the 500-character cut expected
            // in operParam.
            StringBuilder longText = new StringBuilder();
            while (longText.length() < 620) {
                longText.append("0123456789");
            }
            AdminLog form = new AdminLog();
            form.setOperDescribe(longText.toString());
            form.setOperTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-16 10:30:00"));
            UserController controller = context.getBean(UserController.class);
            // Called first, so that the single receive below plus the final empty receive show the
            // disabled call sent nothing.
            controller.view(7L);
            controller.update(form, "note", new ExtendedModelMap());
            // The cut is applied only to the logged JSON; the caller's object keeps all 620
            // characters.
            assertEquals(longText.toString(), form.getOperDescribe());

            SimpleMessageConverter converter = new SimpleMessageConverter();
            // The converter refuses to deserialize classes outside these patterns, and AdminLog
            // and java.util.Date must both pass.
            converter.setAllowedListPatterns(Arrays.asList("com.evdanix.*", "java.*"));
            // Waits up to 5000 ms for the message.
            AdminLog log = (AdminLog) converter.fromMessage(rabbit.receive(queue.getName(), 5000));
            assertEquals(Long.valueOf(1), log.getUserId());
            assertEquals("alice", log.getUserName());
            assertEquals("String " + UserController.class.getName() + ".update(AdminLog,String,Model)", log.getOperName());
            assertEquals("修改用户", log.getOperDescribe());
            assertEquals("user", log.getOperType());
            assertEquals("important", log.getOperLevel());
            assertNotNull(log.getOperTime());
            JsonNode params = new ObjectMapper().readTree(log.getOperParam());
            // Two entries, the form and the note; the Model argument is left out.
            assertEquals(2, params.size());
            assertEquals(longText.substring(0, 500) + "...", params.get(0).get("operDescribe").asText());
            // The date is written with the yyyy-MM-dd HH:mm:ss pattern rather than as epoch
            // milliseconds.
            assertEquals("2026-12-16 10:30:00", params.get(0).get("operTime").asText());
            assertEquals("note", params.get(1).asText());

            // A short second wait confirms nothing else was published.
            assertNull(rabbit.receive(queue.getName(), 500));
        } finally {
            // Unbinding keeps this subject from leaking into later tests on the same thread.
            ThreadContext.unbindSubject();
        }
    }
}
